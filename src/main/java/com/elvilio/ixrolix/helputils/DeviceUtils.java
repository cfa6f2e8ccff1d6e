/*
 * Reports whether Build.DEVICE contains "zte" in any letter case.
 */
package com.elvilio.ixrolix.helputils;

import android.os.Build;

public class DeviceUtils {

    public static boolean isZte() {
        return Build.DEVICE.toLowerCase().contains("zte");
    }
}
