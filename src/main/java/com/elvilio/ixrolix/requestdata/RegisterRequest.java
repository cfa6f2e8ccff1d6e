/*
 * Carries account request fields as Strings: phone, two password fields, a verification code, a
 * name, a user id and a refresh token.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class RegisterRequest implements IRequestMainData {
    private String phone;
    /**
     * pwd and password are separate fields, and setting one leaves the other unchanged. The caller
     * has to fill whichever one the request expects.
     */
    private String pwd;
    private String password;
    private String verifyCode;
    private String name;
    /**
     * userId and refreshToken have the same names as fields in UserInfoResponse, so values from a
     * login reply can be copied across directly.
     */
    private String userId;
    private String refreshToken;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
