/*
 * Holds two independent string lists, hotWords and goodsNames, each null until set; nothing
 * relates their lengths or order.
 */
package com.ixrolix.dto.response.shop;

import java.util.List;

public class ProductHotWordsResponse {
    private List<String> hotWords;
    private List<String> goodsNames;

    public List<String> getHotWords() {
        return hotWords;
    }

    public void setHotWords(List<String> hotWords) {
        this.hotWords = hotWords;
    }

    public List<String> getGoodsNames() {
        return goodsNames;
    }

    public void setGoodsNames(List<String> goodsNames) {
        this.goodsNames = goodsNames;
    }
}
