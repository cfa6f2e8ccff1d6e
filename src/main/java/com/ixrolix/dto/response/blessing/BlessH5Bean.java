/*
 * Holds the blessing data shown on the H5 share page, adding a creation time, a praise count and
 * praise avatars to the creator, description and media fields. Every field is set and read
 * directly with no validation. The class is nested inside ShareH5Response as its blessing data.
 */
package com.ixrolix.dto.response.blessing;

import java.util.List;

public class BlessH5Bean {
    // 创建用户头像
    private String crtUserHeadUrl;

    // 创建用户昵称
    private String crtUserName;

    // 祝福语描述
    private String blessDesc;

    // 祝福语封面图
    private String coverUrl;

    // 视频地址
    private String videoUrl;

    // 创建时间
    private String crtTime;

    // 点赞数量
    private long praiseNum;

    // 点赞头像List
    private List<String> praiseHeadImg;

    /**
     * The setter stores the caller's list reference, so edits to that list later show here; null
     * until set, not an empty list.
     */
    public List<String> getPraiseHeadImg() {
        return praiseHeadImg;
    }

    public void setPraiseHeadImg(List<String> praiseHeadImg) {
        this.praiseHeadImg = praiseHeadImg;
    }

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
     * Kept as a string, so no date parsing or formatting happens in this class.
     */
    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    /**
     * A primitive long that reads 0 when unset; nothing ties it to the size of the praise avatar
     * list, so callers must set both to keep them consistent.
     */
    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }
}
