/*
 * Request data for the payment-method call: order id, pay type id, source, card id and a credit
 * amount kept as a string. The four-argument constructor sets everything except creditAmount,
 * which only setCreditAmount fills, so it stays null otherwise.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 支付方式的Request对象
 */

public class PayTypeRequest implements IRequestMainData {

    private long orderId;
    private String source;
    private int payTypeId;
    private String cardId;
    private String creditAmount;

    public PayTypeRequest()
    {

    }

    /**
     * Parameter order is orderId, payTypeId, source, cardId; source and cardId are both strings,
     * so swapping them still compiles.
     */
    public PayTypeRequest( long orderId, int payTypeId,  String source, String cardId) {
        this.orderId = orderId;
        this.payTypeId = payTypeId;
        this.source = source;
        this.cardId = cardId;
    }

    public String getCreditAmount() {
        return creditAmount;
    }

    public void setCreditAmount(String creditAmount) {
        this.creditAmount = creditAmount;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        this.payTypeId = payTypeId;
    }


    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
