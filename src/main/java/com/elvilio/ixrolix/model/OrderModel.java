/*
 * Extends PagableBean with a list of OrderInfo items. The list is stored and returned by
 * reference, not copied.
 */
package com.elvilio.ixrolix.model;

import com.ixrolix.dto.common.PagableBean;
import com.ixrolix.dto.order.OrderInfo;

import java.util.List;

public class OrderModel extends PagableBean {
    private List<OrderInfo> items;

    public List<OrderInfo> getItems() {
        return items;
    }

    public void setItems(List<OrderInfo> items) {
        this.items = items;
    }
}
