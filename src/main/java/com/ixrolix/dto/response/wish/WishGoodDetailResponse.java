/*
 * Detail view of one product: it inherits ProductInfo's id, name, imageUrl, price and disPrice,
 * and adds image URLs, a stock count, description and remarker texts and ProductSkuTip pairs.
 */
package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.shop.ProductInfo;
import com.ixrolix.dto.shop.ProductSkuTip;

import java.util.List;

/**
 * Serializable through ProductInfo; both list fields must hold serializable List objects for
 * writing an instance to succeed.
 */
public class WishGoodDetailResponse extends ProductInfo {
    private List<String> images;
    /**
     * Plain int; nothing here keeps it at zero or above.
     */
    private int stock;
    private String description;
    private String remarker;
    private List<ProductSkuTip> skuTip;

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRemarker() {
        return remarker;
    }

    public void setRemarker(String remarker) {
        this.remarker = remarker;
    }

    public List<ProductSkuTip> getSkuTip() {
        return skuTip;
    }

    public void setSkuTip(List<ProductSkuTip> skuTip) {
        this.skuTip = skuTip;
    }
}
