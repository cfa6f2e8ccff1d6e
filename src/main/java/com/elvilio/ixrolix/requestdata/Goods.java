/*
 * Names one product by a long id, an int quantity and a long array of SKU ids. It is Serializable
 * so a SendGiftModel holding a list of these can be serialized.
 */
package com.elvilio.ixrolix.requestdata;

import java.io.Serializable;

public class Goods implements Serializable {
    private long id;
    private int num;
    private long[] sku;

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

    public long[] getSku() {
        return sku;
    }

    public void setSku(long[] sku) {
        this.sku = sku;
    }
}
