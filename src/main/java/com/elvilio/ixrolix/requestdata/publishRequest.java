/*
 * Pairs a title with an array of image strings; Jackson writes images as a JSON array.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

public class publishRequest implements IRequestMainData {
    private String title;
    private String[] images;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getImages() {
        return images;
    }

    public void setImages(String[] images) {
        this.images = images;
    }
}
