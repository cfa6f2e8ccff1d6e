/*
 * Resolves a picked image's Uri to a filesystem path. File URIs give their path directly, and
 * documents from external storage are joined to the storage root. Other document URIs are looked
 * up by id in the MediaStore images table, and any remaining content URI is queried for its DATA
 * column.
 */
package com.elvilio.ixrolix.helputils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageFileUtils {

    /** The file path behind a picked image's file, content or document URI (null if unknown). */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id such as "image:42" splits into a type and an id, and split[1] is the
            // part that is used.
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // An id without a colon has no usable second part.
            if (split.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            // Any other document is looked up as a MediaStore image, whatever provider it came
            // from.
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            selection = MediaStore.Images.Media._ID + "=?";
            args = new String[]{split[1]};
        }
        // For non-document URIs the selection and args stay null, so the query reads the Uri
        // itself.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, and an empty result gives null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released on return or on an exception from
            // getString.
            cursor.close();
        }
    }
}
