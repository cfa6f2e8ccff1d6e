/*
 * A callback contract for showing a picture from a path inside an ImageView.
 */
package com.elvilio.ixrolix.viewutils.selectpic;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    public void displayImage(Context context, String path, ImageView imageView);
}
