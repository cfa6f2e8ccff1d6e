/*
 * Gives the image selector a loader that fetches each path with Glide and center-crops it into the
 * target view.
 */
package com.elvilio.ixrolix.helputils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvilio.ixrolix.viewutils.selectpic.ImageLoader;

/**
 * Image selector thumbnail loader (implemented with Glide).
 */
public class PicassoLoader implements ImageLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        // The request is tied to the given context, so Glide follows that context's lifecycle.
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
