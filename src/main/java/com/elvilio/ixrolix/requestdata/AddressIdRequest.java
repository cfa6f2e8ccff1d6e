/*
 * Request body with address fields: a long addrId, contact name and phone, an area id, detail text
 * and an isDefault flag.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class AddressIdRequest implements IRequestMainData {
    /**
     * addrId is a primitive long, so an unset id reads 0 rather than null.
     */
    private long addrId;
    private String userName;
    private String phone;
    /**
     * The area is named areaId here, while CreatWishAddressRequest calls the same kind of value
     * area.
     */
    private String areaId;
    private String detail;
    /**
     * isDefault is a String, so the values it accepts are set outside this class.
     */
    private String isDefault;

    public long getAddrId() {
        return addrId;
    }

    public void setAddrId(long addrId) {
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

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }
}
