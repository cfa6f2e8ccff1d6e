/*
 * Request body for a return: a target id, a type, a reason, detail text, contact name and phone,
 * and an array of image strings.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class ApplyReturnGoods implements IRequestMainData {
    private String id;
    /**
     * type and reason are free-form Strings. Nothing here checks them against a fixed set.
     */
    private String type;
    private String reason;
    private String detail;
    private String name;
    private String phone;
    /**
     * The images array is stored by reference, not copied. A null array and an empty one stay
     * distinct.
     */
    private String[] images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
