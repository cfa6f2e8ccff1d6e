/*
 * Pairs an event description with a long time value. This class does not fix the time's unit.
 */
package com.elvilio.ixrolix.model.express;

public class TrackingInfo {
    private String event;
    private long time;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
