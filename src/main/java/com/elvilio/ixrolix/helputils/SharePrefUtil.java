/*
 * Reads and writes single string values in a private SharedPreferences file named by the caller.
 */
package com.elvilio.ixrolix.helputils;

import android.content.Context;

/**
 * String values in a named SharedPreferences file.
 */
public class SharePrefUtil {

    public static String getString(String file, String key, String defValue, Context context) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(String file, String key, String value, Context context) {
        // apply() writes to disk in the background, but a read right after it already sees the new
        // value from memory.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
