/*
 * Filled through its setters from the whole reply when OkHttpClientManager is asked for
 * ResponseData rather than only the data field.
 */
package com.elvilio.ixrolix.service;

/**
 * 服务器返回的数据外壳：状态码、提示信息和数据
 */

public class ResponseData {
    private String statusCode;
    private String info;
    /**
     * Typed as Object, so Jackson stores JSON objects here as Maps and arrays as Lists.
     */
    private Object data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
