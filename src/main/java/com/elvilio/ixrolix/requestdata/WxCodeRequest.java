/*
 * Carries a single code string, which Jackson serializes as the code property of the posted JSON.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 微信授权code的Request对象
 */
public class WxCodeRequest implements IRequestMainData {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
