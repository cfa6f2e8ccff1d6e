/*
 * Carries a single int count and nothing else.
 */
package com.elvilio.ixrolix.model;

public class ShopCartNum {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
