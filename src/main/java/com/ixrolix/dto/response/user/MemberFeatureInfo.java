/*
 * A title and an image URL string for one feature inside MemberEquityInfo; neither is checked, so
 * either may be null or empty.
 */
package com.ixrolix.dto.response.user;

public class MemberFeatureInfo {
    private String title;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
