/*
 * Carries an address linked to a wish: wishId, addrId, contact name and phone, area, detail, memo
 * and isDefault, all as Strings.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class CreatWishAddressRequest implements IRequestMainData {
    private String wishId;
    /**
     * addrId is a String here but a long in AddressIdRequest and CreateOrderRequest, so values
     * passed between them need converting.
     */
    private String addrId;
    private String userName;
    private String phone;
    /**
     * The area is named area here, unlike areaId in AddressIdRequest.
     */
    private String area;
    private String detail;
    private String memo;
    private String isDefault;

    public String getWishId() {
        return wishId;
    }

    public void setWishId(String wishId) {
        this.wishId = wishId;
    }

    public String getAddrId() {
        return addrId;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
