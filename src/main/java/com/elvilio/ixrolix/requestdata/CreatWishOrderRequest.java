/*
 * Links a wish to a product and a contact, using wishId, goodId, userName and phone, all as
 * Strings.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class CreatWishOrderRequest implements IRequestMainData {
    private String wishId;
    /**
     * goodId is a String, matching its type in ArrivalNoticeRequest and RequestId.
     */
    private String goodId;
    private String userName;
    private String phone;

    public String getWishId() {
        return wishId;
    }

    public void setWishId(String wishId) {
        this.wishId = wishId;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
