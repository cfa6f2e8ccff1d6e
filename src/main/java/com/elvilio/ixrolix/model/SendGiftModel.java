/*
 * Bundles a gift's goods list with display data: name, price, discounted price, spec name and
 * value, and an image path. The class is Serializable and can be passed as a whole. The list's
 * Goods type is also Serializable, and the list implementation itself must be serializable too.
 */
package com.elvilio.ixrolix.model;

import com.elvilio.ixrolix.requestdata.Goods;

import java.io.Serializable;
import java.util.List;

/**
 * There is no explicit serialVersionUID, so the JVM derives one from the class shape. Adding or
 * changing fields breaks the reading of instances serialized before the change.
 */
public class SendGiftModel implements Serializable {
    private List<Goods> goods;
    private String goodsName;
    private long goodsPrice;
    /**
     * The discounted price is a double while goodsPrice is a long, so convert one of them before
     * comparing.
     */
    private double goodsDisPrice;
    private String goodsSpeciName;
    private String goodsSpeci;
    private String imagePath;

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public double getGoodsDisPrice() {
        return goodsDisPrice;
    }

    public void setGoodsDisPrice(double goodsDisPrice) {
        this.goodsDisPrice = goodsDisPrice;
    }

    public String getGoodsSpeciName() {
        return goodsSpeciName;
    }

    public void setGoodsSpeciName(String goodsSpeciName) {
        this.goodsSpeciName = goodsSpeciName;
    }

    public String getGoodsSpeci() {
        return goodsSpeci;
    }

    public void setGoodsSpeci(String goodsSpeci) {
        this.goodsSpeci = goodsSpeci;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
