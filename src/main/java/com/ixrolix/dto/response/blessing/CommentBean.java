/*
 * A listed comment: a long id, a userName and userHeadUrl, the comment text, a commTime string and
 * a boxed Integer canRemove.
 */
package com.ixrolix.dto.response.blessing;

public class CommentBean {
    private long id;
    private String userName;
    private String userHeadUrl;
    private String comment;
    /**
     * Held as a String here, while AddCommentInfo holds commTime as a long, so converting between
     * the two needs parsing or formatting.
     */
    private String commTime;
    /**
     * Boxed, so it can be null; unboxing it to an int without a null check would throw.
     */
    private Integer canRemove;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCommTime() {
        return commTime;
    }

    public void setCommTime(String commTime) {
        this.commTime = commTime;
    }

    public Integer getCanRemove() {
        return canRemove;
    }

    public void setCanRemove(Integer canRemove) {
        this.canRemove = canRemove;
    }
}
