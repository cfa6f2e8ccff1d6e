/*
 * Adds a list of ProductOfFav items to the hasMore and pagable fields inherited from PagableBean,
 * so one instance carries a page of goods.
 */
package com.ixrolix.dto.index;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.shop.ProductOfFav;

import java.util.List;

public class ThemeGoodsBean extends PagableBean {
    private List<ProductOfFav> items;

    public List<ProductOfFav> getItems() {
        return items;
    }

    public void setItems(List<ProductOfFav> items) {
        this.items = items;
    }
}
