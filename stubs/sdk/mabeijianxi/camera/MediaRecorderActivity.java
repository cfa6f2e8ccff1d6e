// Stand-in for the mabeijianxi small-video recorder (not served by any registry). There is no camera: the
// recorder writes a placeholder video and a 1x1 PNG screenshot into the cache dir and returns result 25 with
// "video_uri" and "video_screenshot"; when the named finishing activity is not the caller it opens that one
// with the same extras.
package mabeijianxi.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mabeijianxi.camera.model.MediaRecorderConfig;

public class MediaRecorderActivity extends Activity {
    private static final String OVER = "over_activity";
    private static final byte[] VIDEO = {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR42mNoAAAAggCB2kUIOwAAAABJRU5ErkJggg==";

    public static void goSmallVideoRecorder(Activity activity, String overActivityName, MediaRecorderConfig config,
                                            int requestCode, String tag) {
        Intent intent = new Intent(activity, MediaRecorderActivity.class);
        if (!activity.getClass().getName().equals(overActivityName)) {
            intent.putExtra(OVER, overActivityName);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static void goSmallVideoRecorder2(Activity activity, String overActivityName, MediaRecorderConfig config,
                                             int requestCode, String tag) {
        goSmallVideoRecorder(activity, overActivityName, config, requestCode, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = "video_" + System.currentTimeMillis();
        File video = new File(getCacheDir(), name + ".mp4");
        File shot = new File(getCacheDir(), name + ".png");
        try {
            write(video, VIDEO);
            write(shot, Base64.decode(PNG, Base64.DEFAULT));
        } catch (IOException e) {
            finish();
            return;
        }
        Intent data = new Intent().putExtra("video_uri", video.getPath()).putExtra("video_screenshot", shot.getPath());
        setResult(25, data);
        String over = getIntent().getStringExtra(OVER);
        if (over != null) {
            startActivity(new Intent(data).setClassName(this, over));
        }
        finish();
    }

    private static void write(File file, byte[] bytes) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
