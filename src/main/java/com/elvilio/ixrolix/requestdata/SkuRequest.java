/*
 * Request data pairing one goods id with an array of sku ids.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * sku查询的Request对象
 */

public class SkuRequest implements IRequestMainData {
    private long goodId;
    private long sku[];

    public SkuRequest() {

    }

    public SkuRequest(long goodId, long[] sku) {
        this.goodId = goodId;
        // The caller's array reference is stored as passed, so later changes to that array show up
        // here and through getSku.
        this.sku = sku;
    }

    public long getGoodId() {
        return goodId;
    }

    public void setGoodId(long goodId) {
        this.goodId = goodId;
    }


    public long[] getSku() {
        return sku;
    }

    public void setSku(long[] sku) {
        this.sku = sku;
    }
}
