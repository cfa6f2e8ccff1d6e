/*
 * Pairs a goods description with a list of goods url strings; both fields stay null until set.
 */
package com.ixrolix.dto.response.blessing;

import java.util.List;

public class BlessGoodsBean {
    private String goodsDesc;
    private List<String> goodsUrlList;

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public List<String> getGoodsUrlList() {
        return goodsUrlList;
    }

    public void setGoodsUrlList(List<String> goodsUrlList) {
        this.goodsUrlList = goodsUrlList;
    }
}
