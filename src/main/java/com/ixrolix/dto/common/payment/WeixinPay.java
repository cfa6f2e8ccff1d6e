/*
 * Serializable wrapper whose one field holds a WeixinPayData; data stays null until set.
 */
package com.ixrolix.dto.common.payment;

import java.io.Serializable;

public class WeixinPay implements Serializable {
    private WeixinPayData data;

    public WeixinPayData getData() {
        return data;
    }

    public void setData(WeixinPayData data) {
        this.data = data;
    }
}
