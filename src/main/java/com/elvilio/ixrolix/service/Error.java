/*
 * Read-only pair of a status code and a message text, built by OkHttpClientManager from a reply
 * whose statusCode is not "200".
 */
package com.elvilio.ixrolix.service;

/**
 * 服务器返回的错误：错误码和提示信息
 */

public class Error {
    private String code;
    private String info;

    public Error(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }
}
