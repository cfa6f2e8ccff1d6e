/*
 * Serializable holder with one field for each payment channel, an AliPayData and a WeixinPay. Both
 * start null, and nothing here requires exactly one of them to be set.
 */
package com.ixrolix.dto.response.order;

import com.ixrolix.dto.common.payment.AliPayData;
import com.ixrolix.dto.common.payment.WeixinPay;

import java.io.Serializable;

public class PayResponse implements Serializable {
    private AliPayData aliPay;
    private WeixinPay weiXinPay;

    public AliPayData getAliPay() {
        return aliPay;
    }

    public void setAliPay(AliPayData aliPay) {
        this.aliPay = aliPay;
    }

    public WeixinPay getWeiXinPay() {
        return weiXinPay;
    }

    public void setWeiXinPay(WeixinPay weiXinPay) {
        this.weiXinPay = weiXinPay;
    }
}
