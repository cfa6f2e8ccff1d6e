/*
 * Carries a single long id and nothing else.
 */
package com.elvilio.ixrolix.model;

public class IdResponse {
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
