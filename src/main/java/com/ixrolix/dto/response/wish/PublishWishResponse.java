/*
 * Serializable reply describing one wish: text fields for title, template, memo and two video
 * links, a praise count and int status values, a list of WishGoodInfo and a ShareInfo, all set and
 * read without checks.
 */
package com.ixrolix.dto.response.wish;

import com.ixrolix.dto.common.share.ShareInfo;
import com.ixrolix.dto.wish.WishGoodInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, so the goods list and the share object must
 * themselves be serializable at run time, or writing the object throws NotSerializableException.
 */
public class PublishWishResponse implements Serializable {
    private long id;
    private String title;
    private String template;
    private String memo;
    private String videoUrl;
    private String videoImageUrl;
    /**
     * Boxed Long, unlike the primitive fields, so it stays null when never set; unboxing it into a
     * long then throws NullPointerException.
     */
    private Long publishTime;
    private int status;
    /**
     * A long count, 0 on a fresh instance; nothing here keeps it in step with any list.
     */
    private long praises;
    /**
     * An int rather than a boolean, so values other than 0 and 1 can be stored; nothing here
     * restricts them.
     */
    private int hasPraised;
    private List<WishGoodInfo> goods;
    private ShareInfo share;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public Long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Long publishTime) {
        this.publishTime = publishTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getPraises() {
        return praises;
    }

    public void setPraises(long praises) {
        this.praises = praises;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public List<WishGoodInfo> getGoods() {
        return goods;
    }

    public void setGoods(List<WishGoodInfo> goods) {
        this.goods = goods;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
