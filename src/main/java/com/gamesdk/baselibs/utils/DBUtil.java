/*
 * Reads and writes one boolean in a SharedPreferences file the caller names. A missing key reads
 * as false, and writes use apply.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 按文件名存取的布尔标记
 */
public class DBUtil {

    public static boolean getBoolean(Context context, String spName, String key) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setBoolean(Context context, String spName, String key, boolean value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
