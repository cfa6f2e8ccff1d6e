/*
 * Holds one list of default image strings, null until setDefaultImages stores the caller's list
 * reference.
 */
package com.elvilio.ixrolix.model.appversion;

import java.util.List;

public class Theme {
    private List<String> defaultImages;

    public List<String> getDefaultImages() {
        return defaultImages;
    }

    public void setDefaultImages(List<String> defaultImages) {
        this.defaultImages = defaultImages;
    }
}
