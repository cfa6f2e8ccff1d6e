/*
 * Wraps a single data string; its content is neither parsed nor checked here.
 */
package com.ixrolix.dto.common.payment;

import java.io.Serializable;

public class AliPayData implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
