/*
 * Serializable record with an id, a title, a cover image and a detailUrl, three int counters for
 * reads, loves and comments, an int hasPraised flag and an embedded ShareInfo.
 */
package com.ixrolix.dto.response.discover;

import com.ixrolix.dto.common.share.ShareInfo;

import java.io.Serializable;

public class SelectionInfo implements Serializable {
    private long id;
    private String title;
    private String coverImage;
    private String detailUrl;
    /**
     * readCount, loveCount and commentCount are ints that default to 0. Nothing in this class
     * keeps them in step with anything else, and each setter just replaces the value.
     */
    private int readCount;
    private int loveCount;
    private int commentCount;
    /**
     * An int rather than a boolean; this class gives no meaning to its values.
     */
    private int hasPraised;
    /**
     * Serializing this object also writes the ShareInfo, which itself implements Serializable.
     */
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

    public String getCoverImage() {
        return coverImage;
    }

    public void setCoverImage(String coverImage) {
        this.coverImage = coverImage;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getLoveCount() {
        return loveCount;
    }

    public void setLoveCount(int loveCount) {
        this.loveCount = loveCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getHasPraised() {
        return hasPraised;
    }

    public void setHasPraised(int hasPraised) {
        this.hasPraised = hasPraised;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo share) {
        this.share = share;
    }
}
