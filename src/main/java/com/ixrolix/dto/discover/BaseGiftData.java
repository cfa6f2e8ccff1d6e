/*
 * Plain record with a long id, a title, a videoUrl and a videoImageUrl. It does not implement
 * Serializable, so it cannot go through Java serialization as it stands.
 */
package com.ixrolix.dto.discover;

public class BaseGiftData {
    private long id;
    private String title;
    private String videoUrl;
    private String videoImageUrl;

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
}
