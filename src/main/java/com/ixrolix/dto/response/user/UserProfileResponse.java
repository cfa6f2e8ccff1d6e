/*
 * Flat profile payload of five text fields and one int, each with a plain getter and setter and no
 * validation.
 */
package com.ixrolix.dto.response.user;

public class UserProfileResponse {
    private String nickName;
    private String headImgUrl;
    /**
     * An int defaulting to 0; nothing here fixes which number stands for what.
     */
    private int sex;
    private String area;
    /**
     * Text rather than a number, so leading zeros or a plus sign survive exactly as given.
     */
    private String phone;
    private String openid;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
