/*
 * Groups SKU options under one name and holds the ProductSkuItem entries that belong to it.
 * ProductDetailResponse keeps a list of these groups.
 */
package com.elvilio.ixrolix.model;

import java.util.List;

public class ProductSkuInfo {
    private String name;
    private List<ProductSkuItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductSkuItem> getItems() {
        return items;
    }

    public void setItems(List<ProductSkuItem> items) {
        this.items = items;
    }
}
