/*
 * Holds a user profile made of nickname, head image URL, sex, country, province and city, all as
 * Strings.
 */
package com.elvilio.ixrolix.model;

public class WeiXinInfoResponse {
    /**
     * The all-lowercase names nickname and headimgurl differ from nickName and headImgUrl in
     * UserInfoResponse, so copying by field name between the two will not match them.
     */
    private String nickname;
    private String headimgurl;
    private String sex;
    private String country;
    private String province;
    private String city;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
