/*
 * Holds one red packet's key, description, image link, amount and a claimed flag for the H5 share
 * page. Its number fields are boxed, unlike RedPackBean, so they can be absent.
 */
package com.ixrolix.dto.response.blessing;

public class RedPackH5Bean {
    // 红包ID
    private String redPackKey;

    // 红包描述
    private String packetDesc;

    // 红包图片地址
    private String redPackUrl;

    // 红包金额
    private Integer redAmount;

    // 是否已领标记
    private Integer isSend;

    public String getRedPackKey() {
        return redPackKey;
    }

    public void setRedPackKey(String redPackKey) {
        this.redPackKey = redPackKey;
    }

    public String getPacketDesc() {
        return packetDesc;
    }

    public void setPacketDesc(String packetDesc) {
        this.packetDesc = packetDesc;
    }

    public String getRedPackUrl() {
        return redPackUrl;
    }

    public void setRedPackUrl(String redPackUrl) {
        this.redPackUrl = redPackUrl;
    }

    /**
     * Returns an Integer that may be null; unboxing it into an int without a null check throws a
     * NullPointerException.
     */
    public Integer getRedAmount() {
        return redAmount;
    }

    public void setRedAmount(Integer redAmount) {
        this.redAmount = redAmount;
    }

    /**
     * Boxed flag, so three states are possible: null when unset, or whatever integer the caller
     * stored.
     */
    public Integer getIsSend() {
        return isSend;
    }

    public void setIsSend(Integer isSend) {
        this.isSend = isSend;
    }
}
