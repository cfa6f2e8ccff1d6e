/*
 * Response model with a single integer status, filled through its setter.
 */
package com.elvilio.ixrolix.fatherday.model;

public class BlessIdStatusResponse {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
