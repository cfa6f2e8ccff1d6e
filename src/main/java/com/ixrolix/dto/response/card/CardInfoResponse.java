/*
 * Serializable card record with a long id, a title, an amount and a startTime and endTime pair,
 * each with plain accessors.
 */
package com.ixrolix.dto.response.card;

import java.io.Serializable;

public class CardInfoResponse implements Serializable {
    private long id;
    private String title;
    private long amount;
    /**
     * startTime and endTime are raw longs; nothing here checks that start precedes end or fixes a
     * unit.
     */
    private long startTime;
    private long endTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
