/*
 * Combines the inherited paging fields with a list of wish detail responses, set through the
 * constructor or setItems; the no-argument constructor leaves the list null.
 */
package com.elvilio.ixrolix.model;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.response.wish.WishDetailResponse;

import java.util.List;

public class WishResponse extends PagableBean {
   private List<WishDetailResponse>items;

    public WishResponse() {
    }

    public WishResponse(List<WishDetailResponse> items) {
        this.items = items;
    }

    public List<WishDetailResponse> getItems() {
        return items;
    }

    public void setItems(List<WishDetailResponse> items) {
        this.items = items;
    }
}
