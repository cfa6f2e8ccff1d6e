/*
 * Holds one cart line as plain data: id, quantity, prices, name, sku tips, image, selection state
 * and a message, with one getter and setter per field and no logic.
 */
package com.ixrolix.dto.cart;

import com.ixrolix.dto.shop.ProductSkuTip;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes the skuTip list, so every ProductSkuTip in it must
 * itself be Serializable for that to succeed.
 */
public class CartInfo implements Serializable {
    private long id;
    private int num;
    /**
     * Boxed, so it stays null when unset, while price is a primitive long that defaults to 0. Code
     * combining the two must check for null before unboxing.
     */
    private Double disPrice;
    private long price;
    private String name;
    private List<ProductSkuTip> skuTip;
    private String imageUrl;
    private int selected;
    private String message;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public Double getDisPrice() {
        return disPrice;
    }

    public void setDisPrice(Double disPrice) {
        this.disPrice = disPrice;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ProductSkuTip> getSkuTip() {
        return skuTip;
    }

    public void setSkuTip(List<ProductSkuTip> skuTip) {
        this.skuTip = skuTip;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
