/*
 * Pairs one bill number string with a list of TrackingInfo entries; both fields are null until
 * their setters run, and nothing is validated.
 */
package com.elvilio.ixrolix.model.express;

import java.util.List;

public class BillNoModel {
    private String billno;
    private List<TrackingInfo> tracking;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public List<TrackingInfo> getTracking() {
        return tracking;
    }

    public void setTracking(List<TrackingInfo> tracking) {
        this.tracking = tracking;
    }
}
