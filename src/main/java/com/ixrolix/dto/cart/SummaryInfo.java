/*
 * Carries a set of cart summary figures as a serializable value object, filled through setters and
 * read through getters with no checks or derived values.
 */
package com.ixrolix.dto.cart;

import java.io.Serializable;

public class SummaryInfo implements Serializable{
    /**
     * Boxed Double, so unlike the primitive fields below it stays null until set rather than
     * defaulting to zero.
     */
    private Double disAmounts;
    private int goodQty;
    private int totalQty;
    /**
     * Kept as a long while the discount is a Double, so the two amounts do not share a type.
     */
    private long totalAmounts;

    public Double getDisAmounts() {
        return disAmounts;
    }

    public void setDisAmounts(Double disAmounts) {
        this.disAmounts = disAmounts;
    }

    public int getGoodQty() {
        return goodQty;
    }

    public void setGoodQty(int goodQty) {
        this.goodQty = goodQty;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public long getTotalAmounts() {
        return totalAmounts;
    }

    public void setTotalAmounts(long totalAmounts) {
        this.totalAmounts = totalAmounts;
    }
}
