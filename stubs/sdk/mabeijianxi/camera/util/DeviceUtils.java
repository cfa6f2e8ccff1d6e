// Stand-in for the mabeijianxi small-video recorder (not served by any registry): platform check.
package mabeijianxi.camera.util;

import android.os.Build;

public class DeviceUtils {

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
