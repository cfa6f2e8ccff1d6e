package com.elvilio.ixrolix.model;

import com.ixrolix.dto.shop.SkuAttributes;
import com.ixrolix.dto.shop.SkuImage;
import com.ixrolix.dto.shop.SkuPrice;
import com.ixrolix.dto.shop.SkuStock;

import java.util.List;

public class ProductDetailResponse {
    private long id;
    private String name;
    private String imageUrl;
    private String description;
    private long price;
    private Double disPrice;
    private int isFavorite;
    private List<SkuImage> images;
    private List<ProductSkuInfo> sku;
    private List<SkuPrice> prices;
    private List<SkuStock> stock;
    private List<SkuAttributes> attributes;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
