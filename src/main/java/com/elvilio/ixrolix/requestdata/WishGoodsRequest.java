/*
 * Request data carrying one long wishGoodId, which stays 0 until setWishGoodId runs.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 心愿单商品的Request对象
 */

public class WishGoodsRequest implements IRequestMainData {
    private long wishGoodId;

    public long getWishGoodId() {
        return wishGoodId;
    }

    public void setWishGoodId(long wishGoodId) {
        this.wishGoodId = wishGoodId;
    }
}
