/*
 * Request about a product's arrival, made of a String goodId and the long ids of the chosen SKU
 * items.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class ArrivalNoticeRequest implements IRequestMainData {
    private String goodId;
    /**
     * The id array is held as given, not copied.
     */
    private long[] skuItemIds;

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public long[] getSkuItemIds() {
        return skuItemIds;
    }

    public void setSkuItemIds(long[] skuItemIds) {
        this.skuItemIds = skuItemIds;
    }
}
