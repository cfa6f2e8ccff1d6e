/*
 * Pairs an event string with a boxed Long time, which stays null when unset rather than defaulting
 * to 0.
 */
package com.ixrolix.dto.order;

import java.io.Serializable;

public class EventInfo implements Serializable {
    private String event;
    private Long time;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
