/*
 * Serializable result of creating an order: the order, a list of payment options, card details and
 * a payment summary. CreateGiftOrderResponse extends this class, so any field added here also
 * appears in the gift-order result.
 */
package com.ixrolix.dto.response.order;

import com.ixrolix.dto.common.PaymentInfo;
import com.ixrolix.dto.common.PaymentSummaryInfo;
import com.ixrolix.dto.order.OrderInfo;
import com.ixrolix.dto.response.card.CardInfoResponse;

import java.io.Serializable;
import java.util.List;

public class CreateOrderResponse implements Serializable {

    private OrderInfo order;
    /**
     * The name is singular but the field holds a list of PaymentInfo entries, stored by reference.
     */
    private List<PaymentInfo> payType;
    private CardInfoResponse card;
    private PaymentSummaryInfo paySummary;

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public List<PaymentInfo> getPayType() {
        return payType;
    }

    public void setPayType(List<PaymentInfo> payType) {
        this.payType = payType;
    }

    public CardInfoResponse getCard() {
        return card;
    }

    public void setCard(CardInfoResponse card) {
        this.card = card;
    }

    public PaymentSummaryInfo getPaySummary() {
        return paySummary;
    }

    public void setPaySummary(PaymentSummaryInfo paySummary) {
        this.paySummary = paySummary;
    }
}
