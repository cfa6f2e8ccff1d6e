/*
 * Request model for a blessing: text content, an integer open value, and the URLs of a video and
 * its cover image. Each is a plain bean property, and the class implements IRequestMainData like
 * the package's other requests.
 */
package com.elvilio.ixrolix.fatherday.model;

import com.elvilio.ixrolix.service.IRequestMainData;

public class BlessRequest implements IRequestMainData {
    private String content;
    private int open;
    private String videoUrl;
    private String coverUrl;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
