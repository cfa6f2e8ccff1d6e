/*
 * Pairs an int type tag with one FindMyAdapterModel payload, which is held in the field named
 * date.
 */
package com.elvilio.ixrolix.model;

public class FindMyModel {
    private int type;
    private FindMyAdapterModel date;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FindMyAdapterModel getDate() {
        return date;
    }

    public void setDate(FindMyAdapterModel date) {
        this.date = date;
    }
}
