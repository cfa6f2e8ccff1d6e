/*
 * Pairs a long wishId with a list of UserAddressInfo, both set and read through plain accessors.
 */
package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.user.UserAddressInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable; UserAddressInfo is Serializable through UserAddressSimpleInfo, but the list object
 * written is whatever List the setter received.
 */
public class CreateWishResponse implements Serializable {
    private long wishId;
    private List<UserAddressInfo> addresses;

    public long getWishId() {
        return wishId;
    }

    public void setWishId(long wishId) {
        this.wishId = wishId;
    }

    public List<UserAddressInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<UserAddressInfo> addresses) {
        this.addresses = addresses;
    }
}
