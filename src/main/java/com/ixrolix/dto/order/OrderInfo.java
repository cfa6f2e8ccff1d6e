/*
 * Serializable order summary: a numeric id and an orderNo string, int orderType and status codes,
 * a goods count, amount and oriAmount, a reminder text and the list of ordered goods.
 */
package com.ixrolix.dto.order;

import com.ixrolix.dto.shop.ProductOfOrder;

import java.io.Serializable;
import java.util.List;

public class OrderInfo implements Serializable {
    /**
     * The long id and the orderNo string are separate fields, and nothing here keeps them in step.
     */
    private long id;
    private String orderNo;
    private int orderType;
    private int status;
    private int goodNum;
    private long amount;
    /**
     * amount and oriAmount are independent primitive longs; this class neither derives one from
     * the other nor checks how they compare.
     */
    private long oriAmount;
    private String reminder;
    /**
     * Serializing an order writes this list too, so each ProductOfOrder must be Serializable for
     * that to succeed.
     */
    private List<ProductOfOrder> goods;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getOriAmount() {
        return oriAmount;
    }

    public void setOriAmount(long oriAmount) {
        this.oriAmount = oriAmount;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public List<ProductOfOrder> getGoods() {
        return goods;
    }

    public void setGoods(List<ProductOfOrder> goods) {
        this.goods = goods;
    }
}
