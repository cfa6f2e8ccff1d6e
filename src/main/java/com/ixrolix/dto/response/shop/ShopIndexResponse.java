/*
 * Shop index data: a list of BannerBean banners and a list of ShopTypeGoodsBean goods. Each list
 * stays null until set and is reached only through accessors.
 */
package com.ixrolix.dto.response.shop;

import com.ixrolix.dto.common.BannerBean;
import com.ixrolix.dto.shop.ShopTypeGoodsBean;

import java.util.List;

public class ShopIndexResponse {
    private List<BannerBean> banner;
    private List<ShopTypeGoodsBean> goods;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public void setBanner(List<BannerBean> banner) {
        this.banner = banner;
    }

    public List<ShopTypeGoodsBean> getGoods() {
        return goods;
    }

    public void setGoods(List<ShopTypeGoodsBean> goods) {
        this.goods = goods;
    }
}
