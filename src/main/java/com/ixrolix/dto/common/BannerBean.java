/*
 * Pairs an image url with an action url; both are plain strings with no checks, so either may be
 * null.
 */
package com.ixrolix.dto.common;

public class BannerBean {
    private String imageUrl;
    private String actionUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
