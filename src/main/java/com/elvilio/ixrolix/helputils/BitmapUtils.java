/*
 * Loads an image file downscaled by a power of two in two passes over the file. The first pass
 * reads only the dimensions. The second decodes the pixels with the sample size worked out from
 * them.
 */
package com.elvilio.ixrolix.helputils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /** Decodes the image file, halving its size until both sides are at most 1000 px. */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass returns no bitmap and only fills outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        // Integer division on the original size. For 3000x2000, sample 2 still leaves a width of
        // 1500, so it doubles to 4, and the decode is about 750x500.
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
