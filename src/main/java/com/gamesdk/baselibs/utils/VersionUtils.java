/*
 * Tells whether the device's API level is at least the given one.
 */
package com.gamesdk.baselibs.utils;

import android.os.Build;

public class VersionUtils {

    public static boolean isUpOrEqualVersion(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
