/*
 * Holds one red packet's key, description, image link and amount for the app-side share response,
 * with plain accessors only.
 */
package com.ixrolix.dto.response.blessing;

public class RedPackBean {
    // 红包ID
    private String redPackKey;

    // 红包描述
    private String packetDesc;

    // 红包图片地址
    private String redPackUrl;

    // 红包金额
    private int redAmount;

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
     * A primitive int that reads 0 when unset; no unit or range is checked here.
     */
    public int getRedAmount() {
        return redAmount;
    }

    public void setRedAmount(int redAmount) {
        this.redAmount = redAmount;
    }
}
