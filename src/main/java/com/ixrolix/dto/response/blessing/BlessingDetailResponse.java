/*
 * Carries the full detail of one blessing: its ID, description, media, creation time, admire
 * count, whether the viewer has admired it, admirer avatars and comments. All values are filled by
 * setters from elsewhere and read back unchanged; the class computes nothing and enforces no link
 * between the count and the lists.
 */
package com.ixrolix.dto.response.blessing;

import java.util.List;

/**
 *
 * Description: 祝福语详情响应
 */
public class BlessingDetailResponse {

    /**
     * Primitive long, so an unset ID reads as 0 rather than null.
     */
    private long id;

    // 祝福语描述
    private String blessDesc;

    // 封面
    private String coverUrl;

    // 视频
    private String videoUrl;

    // 创建时间
    private String crtTime;

    // 点赞收藏数量
    private long admireAmount;

    // 是否点赞收藏标记
    private int selfIsAdmire;

    // 点赞头像列表
    private List<String> admireHeadList;

    // 评论列表
    private List<CommentBean> commentList;

    /**
     * An int used as a flag; it reads 0 if never set, and no range is enforced here.
     */
    public int getSelfIsAdmire() {
        return selfIsAdmire;
    }

    public void setSelfIsAdmire(int selfIsAdmire) {
        this.selfIsAdmire = selfIsAdmire;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getCrtTime() {
        return crtTime;
    }

    public void setCrtTime(String crtTime) {
        this.crtTime = crtTime;
    }

    /**
     * Set independently of the avatar list, so the count may differ from that list's size.
     */
    public long getAdmireAmount() {
        return admireAmount;
    }

    public void setAdmireAmount(long admireAmount) {
        this.admireAmount = admireAmount;
    }

    public List<String> getAdmireHeadList() {
        return admireHeadList;
    }

    public void setAdmireHeadList(List<String> admireHeadList) {
        this.admireHeadList = admireHeadList;
    }

    /**
     * Null until set; the stored list is shared with the caller, not copied.
     */
    public List<CommentBean> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentBean> commentList) {
        this.commentList = commentList;
    }
}
