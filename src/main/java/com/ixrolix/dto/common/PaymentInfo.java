/*
 * Carries only an int id, which reads as 0 when unset.
 */
package com.ixrolix.dto.common;

import java.io.Serializable;

public class PaymentInfo implements Serializable {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
