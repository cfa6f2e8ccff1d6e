/*
 * One blessing entry: a long id, a headImg and userName, a cover string and a praiseNum count,
 * with accessors only.
 */
package com.ixrolix.dto.response.blessing;

/**
 * Serves as the element type of BlessingListResponse's blessList.
 */
public class BlessingInfoResponse {
    private long id;
    private String headImg;
    private String userName;
    private String cover;
    /**
     * Primitive long, so a missing count reads as 0.
     */
    private long praiseNum;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(long praiseNum) {
        this.praiseNum = praiseNum;
    }
}
