/*
 * Extends ProductInfo with the detail data for one product: a description, a favorite flag,
 * images, SKU option groups, prices, stock and attributes. All list fields are stored by reference
 * and read as null until set.
 */
package com.elvilio.ixrolix.model;

import com.ixrolix.dto.shop.ProductInfo;
import com.ixrolix.dto.shop.SkuAttributes;
import com.ixrolix.dto.shop.SkuImage;
import com.ixrolix.dto.shop.SkuPrice;
import com.ixrolix.dto.shop.SkuStock;

import java.util.List;

public class ProductDetailResponse extends ProductInfo {
    private String description;
    /**
     * The favorite flag is an int, like the one in HomeMallData.OtherProductListBean.
     */
    private int isFavorite;
    private List<SkuImage> images;
    /**
     * Each ProductSkuInfo is a named group of ProductSkuItem options, so the choices form a
     * two-level list.
     */
    private List<ProductSkuInfo> sku;
    /**
     * Prices, stock and attributes are separate lists. Nothing in this class keeps their sizes or
     * order in step.
     */
    private List<SkuPrice> prices;
    private List<SkuStock> stock;
    private List<SkuAttributes> attributes;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public List<SkuImage> getImages() {
        return images;
    }

    public void setImages(List<SkuImage> images) {
        this.images = images;
    }

    public List<ProductSkuInfo> getSku() {
        return sku;
    }

    public void setSku(List<ProductSkuInfo> sku) {
        this.sku = sku;
    }

    public List<SkuPrice> getPrices() {
        return prices;
    }

    public void setPrices(List<SkuPrice> prices) {
        this.prices = prices;
    }

    public List<SkuStock> getStock() {
        return stock;
    }

    public void setStock(List<SkuStock> stock) {
        this.stock = stock;
    }

    public List<SkuAttributes> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<SkuAttributes> attributes) {
        this.attributes = attributes;
    }
}
