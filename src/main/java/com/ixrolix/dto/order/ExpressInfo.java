/*
 * Holds a waybill number together with a list of tracking events, as a serializable value with
 * plain accessors.
 */
package com.ixrolix.dto.order;

import java.io.Serializable;
import java.util.List;

/**
 *
 * Description: 物流信息
 */
public class ExpressInfo implements Serializable{

    // 运单号
    private String billno;
    /**
     * The setter keeps the list reference it is given, so later changes to that list show through
     * this object; it is null until set.
     */
    private List<EventInfo> tracking;

    public String getBillno() {
        return billno;
    }

    public void setBillno(String billno) {
        this.billno = billno;
    }

    public List<EventInfo> getTracking() {
        return tracking;
    }

    public void setTracking(List<EventInfo> tracking) {
        this.tracking = tracking;
    }
}
