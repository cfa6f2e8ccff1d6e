/*
 * Identifies a product choice by a long id, an array of SKU ids and an image URL. It is
 * Serializable so it can be passed as a whole.
 */
package com.elvilio.ixrolix.model;

import java.io.Serializable;

public class SkuModel implements Serializable {
    private long id;
    private long[] sku;
    private String imageUrl;

    /**
     * The no-argument constructor leaves id at 0 and both references null.
     */
    public SkuModel() {
    }

    public SkuModel(long id, long[] sku, String imageUrl) {
        this.id = id;
        // The array is stored by reference, so later changes to the caller's array show through
        // getSku.
        this.sku = sku;
        this.imageUrl = imageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long[] getSku() {
        return sku;
    }

    public void setSku(long[] sku) {
        this.sku = sku;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
