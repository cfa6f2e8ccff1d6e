/*
 * Request data made of four strings, status, code, cardId and pagable, none of them checked or
 * defaulted, so any field left unset stays null; it implements the empty IRequestMainData
 * interface.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 用户优惠券列表的Request对象
 */

public class CouponRequest implements IRequestMainData {
   private String status;
   private String  code;
   private  String  cardId;
   private  String  pagable;

    public CouponRequest(){

    }
    /**
     * Arguments run status, code, cardId, pagable; all four are strings, so a swapped argument
     * still compiles.
     */
    public CouponRequest(String status, String code, String cardId, String pagable) {
        this.status = status;
        this.code = code;
        this.cardId = cardId;
        this.pagable = pagable;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getPagable() {
        return pagable;
    }

    public void setPagable(String pagable) {
        this.pagable = pagable;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
