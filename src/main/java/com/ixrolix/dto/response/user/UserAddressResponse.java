/*
 * Adds a list of UserAddressInfo to what PagableBean holds, so one response carries addresses
 * alongside the inherited members; the list stays null until set.
 */
package com.ixrolix.dto.response.user;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.user.UserAddressInfo;

import java.util.List;

public class UserAddressResponse extends PagableBean {
    private List<UserAddressInfo> addresses;

    public List<UserAddressInfo> getAddresses() {
        return addresses;
    }

    public void setAddresses(List<UserAddressInfo> addresses) {
        this.addresses = addresses;
    }
}
