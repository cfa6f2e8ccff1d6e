/*
 * Builds an order request from a long address id, an array of cart ids and a memo.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class CreateOrderRequest implements IRequestMainData {
    private long addrId;
    /**
     * The cart id array is stored as given and not copied, so later changes by the caller show
     * through.
     */
    private long[] carts;
    private String memo;

    public long getAddrId() {
        return addrId;
    }

    public void setAddrId(long addrId) {
        this.addrId = addrId;
    }

    public long[] getCarts() {
        return carts;
    }

    public void setCarts(long[] carts) {
        this.carts = carts;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
