/*
 * Serializable holder for a cart view with an item list, an address, a summary, a text field and a
 * count. Each field is set and read directly through its bean accessors, with no checks and no
 * derived values.
 */
package com.ixrolix.dto.response.cart;

import com.ixrolix.dto.cart.CartInfo;
import com.ixrolix.dto.cart.SummaryInfo;
import com.ixrolix.dto.user.UserAddressInfo;

import java.io.Serializable;
import java.util.List;

public class CartResponse implements Serializable {
    private String favourable;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through
     * getItems.
     */
    private List<CartInfo> items;
    private UserAddressInfo address;
    private SummaryInfo summary;
    /**
     * This is a primitive long, so it reads 0 until set, while every other field stays null.
     */
    private long count;

    public String getFavourable() {
        return favourable;
    }

    public void setFavourable(String favourable) {
        this.favourable = favourable;
    }

    public List<CartInfo> getItems() {
        return items;
    }

    public void setItems(List<CartInfo> items) {
        this.items = items;
    }

    public UserAddressInfo getAddress() {
        return address;
    }

    public void setAddress(UserAddressInfo address) {
        this.address = address;
    }

    public SummaryInfo getSummary() {
        return summary;
    }

    public void setSummary(SummaryInfo summary) {
        this.summary = summary;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }


}
