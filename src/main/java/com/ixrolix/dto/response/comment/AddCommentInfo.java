/*
 * Comment record with a boxed Long id, a userName and userHeadUrl, the comment text, a long
 * commTime and a boxed Integer canDelete.
 */
package com.ixrolix.dto.response.comment;

public class AddCommentInfo {
    /**
     * Boxed, so it may be null, unlike CommentBean's primitive long id; unboxing it without a
     * check throws.
     */
    private Long id;
    private String userName;
    private String userHeadUrl;
    private String comment;
    private long commTime;
    /**
     * Nullable flag named canDelete here but canRemove in CommentBean, so mapping between the two
     * types must rename it.
     */
    private Integer canDelete;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public long getCommTime() {
        return commTime;
    }

    public void setCommTime(long commTime) {
        this.commTime = commTime;
    }

    public Integer getCanDelete() {
        return canDelete;
    }

    public void setCanDelete(Integer canDelete) {
        this.canDelete = canDelete;
    }
}
