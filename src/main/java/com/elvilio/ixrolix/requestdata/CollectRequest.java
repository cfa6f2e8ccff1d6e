/*
 * Request data holding a goods id and an op string, filled either by the two-argument constructor
 * or by setters after the empty constructor; it implements the method-less IRequestMainData
 * marker.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 收藏或取消收藏的Request对象
 */

public class CollectRequest implements IRequestMainData {
    private long goodId;
    private String op;
    public CollectRequest(){

    }

    public CollectRequest( long goodId,  String op) {
        this.goodId = goodId;
        this.op = op;
    }

    public long getGoodId() {

        return goodId;
    }

    public void setGoodId(long goodId) {
        this.goodId = goodId;
    }

    public String getOp() {
        return op;
    }

    public void setOp(String op) {
        this.op = op;
    }
}
