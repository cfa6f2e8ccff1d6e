/*
 * Payment totals: an overall amount and goods count, cash, voucher and credit parts, and an
 * availableMaxCreditAmount, all whole-number fields with accessors only.
 */
package com.ixrolix.dto.common;

import java.io.Serializable;

public class PaymentSummaryInfo implements Serializable {
    private long amount;
    /**
     * cashAmount, voucherAmount and creditAmount are boxed Long and may be null, unlike amount and
     * availableMaxCreditAmount, which default to 0. Check them for null before unboxing or doing
     * arithmetic.
     */
    private Long cashAmount;
    private int goodNum;
    private Long voucherAmount;
    private Long creditAmount;
    private long availableMaxCreditAmount;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public Long getCashAmount() {
        return cashAmount;
    }

    public void setCashAmount(Long cashAmount) {
        this.cashAmount = cashAmount;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public Long getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(Long voucherAmount) {
        this.voucherAmount = voucherAmount;
    }

    public Long getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(Long creditAmount) {
        this.creditAmount = creditAmount;
    }

    public long getAvailableMaxCreditAmount() {
        return availableMaxCreditAmount;
    }

    public void setAvailableMaxCreditAmount(long availableMaxCreditAmount) {
        this.availableMaxCreditAmount = availableMaxCreditAmount;
    }
}
