/*
 * Gives subclasses photo taking and gallery picking; the subclasses handle the answers in their
 * own onActivityResult. Before the camera starts, the chooser popup writes the target path into
 * mPublishPhotoPath, so a subclass reads the photo from that path when the result comes back.
 * Gallery answers carry a URI, which getPhotoName turns into a path or a file name. mIsKitKat only
 * selects which request code is used.
 */
package com.elvilio.ixrolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.elvilio.ixrolix.R;

import java.io.File;

/**
 * Base of the screens that take a photo or pick one from the gallery. The chooser starts the camera with
 * request 1 (KitKat and later) or 2, writing to mPublishPhotoPath, and the gallery with request 3 or 4.
 */
public abstract class BasePhotoActivity extends AbstractActivity {
    /**
     * Fixed when the activity is constructed, from the running SDK level; KitKat is API 19.
     */
    protected boolean mIsKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    protected String mPublishPhotoPath;

    /** The file path of an image URI (a gallery answer); the file name alone when fullPath is false. */
    protected String getPhotoName(Uri uri, boolean fullPath, String def) {
        // Tries the media store's DATA column first, then the URI's own path, then def. For
        // example, a DATA value of "/storage/a/b.jpg" with fullPath false gives "b.jpg".
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        if (path == null) {
            path = uri.getPath();
        }
        if (path == null) {
            return def;
        }
        // A path with no slash has lastIndexOf -1, so substring(0) returns the whole path.
        return fullPath ? path : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The 拍照 / 从相册选择 / 取消 chooser, shown at the bottom of parent. */
    public class PopupWindows extends PopupWindow {

        public PopupWindows(final Activity activity, View parent) {
            View view = View.inflate(activity, R.layout.popupwindows_photo, null);
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // With a transparent background, focusable and outside-touchable, a tap outside the
            // popup or the back key dismisses it.
            setBackgroundDrawable(new ColorDrawable(0));
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            view.findViewById(R.id.popupwindows_camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each capture gets a new file named by timestamp in the app's external
                    // pictures directory. The path is stored before the camera starts so the
                    // subclass can find the file when the result arrives.
                    File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
                    mPublishPhotoPath = file.getPath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    // The result goes to the activity passed in, which is not necessarily the
                    // outer instance.
                    activity.startActivityForResult(intent, mIsKitKat ? 1 : 2);
                    dismiss();
                }
            });
            view.findViewById(R.id.popupwindows_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, mIsKitKat ? 3 : 4);
                    dismiss();
                }
            });
            view.findViewById(R.id.popupwindows_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The popup shows as soon as it is constructed, so callers only need to create it.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
