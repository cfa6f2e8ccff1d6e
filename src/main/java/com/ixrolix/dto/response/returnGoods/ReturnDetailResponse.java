/*
 * Serializable detail view of a return. It holds a status and tip, the returned goods with their
 * count and total, and the refund split into cash, voucher and credit amounts with its time. It
 * also holds the events, a return address, the order number, a refusal reason and the request
 * itself. Fields are set and read directly with no validation, so goodNum is not checked against
 * the goods list, and totalAmount is not checked against the goods or the refund amounts.
 */
package com.ixrolix.dto.response.returnGoods;

import com.ixrolix.dto.order.EventInfo;
import com.ixrolix.dto.shop.ProductOfOrder;
import com.ixrolix.dto.shop.ReturnInfoBean;
import com.ixrolix.dto.user.UserAddressSimpleInfo;
import com.ixrolix.dto.wish.WishTip;

import java.io.Serializable;
import java.util.List;

public class ReturnDetailResponse implements Serializable {
    /**
     * This is a plain int with no constants defined here, so the allowed codes belong to the code
     * that fills the object; unset, it reads 0.
     */
    private int status;
    private WishTip tip;
    /**
     * The count is stored apart from goods and not derived from it, so the caller must keep the
     * two in step.
     */
    private int goodNum;
    private List<ProductOfOrder> goods; //商品列表
    /**
     * totalAmount is a primitive and reads 0 when unset. The three refund amounts and refundTime
     * are boxed Long and read null, so code that unboxes them must check for null first.
     */
    private long totalAmount;//商品金额总计
    private Long refundAmount;//退款现金
    private Long refundVoucherAmount;//退款代金券
    private Long refundCreditAmount;//退款通兑券
    private Long refundTime;//退款时间
    private List<EventInfo> events;//事件列表
    private UserAddressSimpleInfo returnAddress;//用户消费退款时退货的地址
    private String orderNo;
    /**
     * Free text that stays null unless a refusal reason is set; nothing here ties it to status.
     */
    private String refuseReturnReason;
    /**
     * The request object is stored by reference next to the flattened fields above, which are not
     * derived from it.
     */
    private ReturnInfoBean returnRequest;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public WishTip getTip() {
        return tip;
    }

    public void setTip(WishTip tip) {
        this.tip = tip;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public List<ProductOfOrder> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductOfOrder> goods) {
        this.goods = goods;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public Long getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(Long refundAmount) {
        this.refundAmount = refundAmount;
    }

    public Long getRefundVoucherAmount() {
        return refundVoucherAmount;
    }

    public void setRefundVoucherAmount(Long refundVoucherAmount) {
        this.refundVoucherAmount = refundVoucherAmount;
    }

    public Long getRefundCreditAmount() {
        return refundCreditAmount;
    }

    public void setRefundCreditAmount(Long refundCreditAmount) {
        this.refundCreditAmount = refundCreditAmount;
    }

    public Long getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(Long refundTime) {
        this.refundTime = refundTime;
    }

    public List<EventInfo> getEvents() {
        return events;
    }

    public void setEvents(List<EventInfo> events) {
        this.events = events;
    }

    public UserAddressSimpleInfo getReturnAddress() {
        return returnAddress;
    }

    public void setReturnAddress(UserAddressSimpleInfo returnAddress) {
        this.returnAddress = returnAddress;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRefuseReturnReason() {
        return refuseReturnReason;
    }

    public void setRefuseReturnReason(String refuseReturnReason) {
        this.refuseReturnReason = refuseReturnReason;
    }

    public ReturnInfoBean getReturnRequest() {
        return returnRequest;
    }

    public void setReturnRequest(ReturnInfoBean returnRequest) {
        this.returnRequest = returnRequest;
    }
}
