/*
 * Bundles the display data for one blessing as strings: the creator's avatar and nickname, the
 * description, cover image, video, a link and a parent user's avatar. It has no behaviour beyond
 * accessors. Compared with BlessH5Bean it carries the link and parent avatar but no creation time
 * or praise data.
 */
package com.ixrolix.dto.response.blessing;

public class BlessBean {
    // 创建用户头像
    private String crtUserHeadUrl;

    // 创建用户昵称
    private String crtUserName;

    // 祝福语描述
    private String blessDesc;

    // 祝福语封面图
    private String coverUrl;

    // 视频
    private String videoUrl;

    // 跳转地址
    private String toUrl;

    // 父用户头像
    private String fatherHeadUrl;

    public String getCrtUserHeadUrl() {
        return crtUserHeadUrl;
    }

    public void setCrtUserHeadUrl(String crtUserHeadUrl) {
        this.crtUserHeadUrl = crtUserHeadUrl;
    }

    public String getCrtUserName() {
        return crtUserName;
    }

    public void setCrtUserName(String crtUserName) {
        this.crtUserName = crtUserName;
    }

    public String getBlessDesc() {
        return blessDesc;
    }

    public void setBlessDesc(String blessDesc) {
        this.blessDesc = blessDesc;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returned exactly as stored; no format check is made when it is set or read.
     */
    public String getToUrl() {
        return toUrl;
    }

    public void setToUrl(String toUrl) {
        this.toUrl = toUrl;
    }

    /**
     * Null until set; nothing in this class derives it from the creator fields.
     */
    public String getFatherHeadUrl() {
        return fatherHeadUrl;
    }

    public void setFatherHeadUrl(String fatherHeadUrl) {
        this.fatherHeadUrl = fatherHeadUrl;
    }
}
