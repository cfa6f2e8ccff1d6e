/*
 * Pairs a long id with an int num, with no behavior beyond field access.
 */
package com.elvilio.ixrolix.model;

public class SkuResponse {
    private long id;
    private int num;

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
}
