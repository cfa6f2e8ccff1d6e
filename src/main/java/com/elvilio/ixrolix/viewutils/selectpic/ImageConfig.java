/*
 * Holds the options for one image selection in package-visible fields that ImageSelectorActivity
 * reads. Builder fills a single instance, and build returns it. The object travels to the activity
 * as a Serializable intent extra, so the transient activity field is not carried across.
 */
package com.elvilio.ixrolix.viewutils.selectpic;

import android.app.Activity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Settings of one image selection, built with ImageConfig.Builder and handed to ImageSelector.open.
 */
public class ImageConfig implements Serializable {
    transient Activity activity;
    ImageLoader loader;
    int steepToolBarColor;
    int titleBgColor;
    int titleSubmitTextColor;
    int titleTextColor;
    /**
     * Defaults to single selection; mutiSelect raises the limit to 9.
     */
    int maxSize = 1;
    boolean showCamera;
    ArrayList<String> pathList = new ArrayList<>();
    String filePath = "";

    public static class Builder {
        /**
         * build returns this same instance, so setter calls made after build still change it.
         */
        private final ImageConfig config = new ImageConfig();

        public Builder(Activity activity, ImageLoader loader) {
            config.activity = activity;
            config.loader = loader;
        }

        public Builder steepToolBarColor(int color) {
            config.steepToolBarColor = color;
            return this;
        }

        public Builder titleBgColor(int color) {
            config.titleBgColor = color;
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            config.titleSubmitTextColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder mutiSelect() {
            config.maxSize = 9;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            config.maxSize = size;
            return this;
        }

        public Builder pathList(ArrayList<String> paths) {
            // Keeps the given list reference; ImageSelectorActivity starts its selection from
            // these paths.
            config.pathList = paths;
            return this;
        }

        public Builder filePath(String path) {
            config.filePath = path;
            return this;
        }

        public Builder showCamera() {
            config.showCamera = true;
            return this;
        }

        public ImageConfig build() {
            return config;
        }
    }
}
