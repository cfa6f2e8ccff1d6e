/*
 * Holds a user's session and profile data: a user id, an access token, a refresh token, a phone
 * number, a nickname, an avatar URL and an innerUser string. All fields are Strings and read as
 * null until set.
 */
package com.elvilio.ixrolix.model;

public class UserInfoResponse {
    private String userId;
    private String token;
    /**
     * userId and refreshToken have the same names as fields in RegisterRequest, so their values
     * can be copied across directly.
     */
    private String refreshToken;
    private String phone;
    private String nickName;
    private String headImgUrl;
    /**
     * innerUser is a String, not a boolean, and this class places no rule on its content.
     */
    private String innerUser;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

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

    public String getInnerUser() {
        return innerUser;
    }

    public void setInnerUser(String innerUser) {
        this.innerUser = innerUser;
    }
}
