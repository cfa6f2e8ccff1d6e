/*
 * Serializable item with an id, a title, a list of image urls, a praise count, an int hasPraised
 * flag and a publishTime held as a long.
 */
package com.ixrolix.dto.discover;

import java.io.Serializable;
import java.util.List;

public class ExpoInfo implements Serializable {
    private long id;
    private String title;
    /**
     * Null until set, so callers cannot assume an empty list. Serializing the item writes the
     * list's strings too.
     */
    private List<String> images;
    private long praises;
    private int hasPraised;
    /**
     * A raw long with no unit or time zone handling here; formatting is left to callers.
     */
    private long publishTime;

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

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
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

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }
}
