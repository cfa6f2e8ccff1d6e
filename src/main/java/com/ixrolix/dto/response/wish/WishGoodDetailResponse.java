package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.shop.ProductSkuTip;

import java.util.List;

public class WishGoodDetailResponse {
    private long id;
    private String name;
    private String imageUrl;
    private List<String> images;
    private long price;
    private Double disPrice;
    private int stock;
    private String description;
    private String remarker;
    private List<ProductSkuTip> skuTip;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public Double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(Double disPrice) {
        this.disPrice = disPrice;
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
