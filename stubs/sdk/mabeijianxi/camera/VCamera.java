// Stand-in for the mabeijianxi small-video recorder (not served by any registry): its settings, stored.
package mabeijianxi.camera;

import android.content.Context;

public class VCamera {
    public static String videoCachePath;
    public static boolean debugMode;
    public static Context context;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void initialize(Context c) {
        context = c.getApplicationContext();
    }
}
