/*
 * Asks for read access to external storage when the given activity lacks it, and does nothing on
 * devices below Android 6.0.
 */
package com.gamesdk.baselibs.images;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class BitmapUtils {

    /**
     * Android 6.0 及以上未获得读存储权限时申请
     */
    public static void checkAndRequestPermissionAbove23(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The answer comes back through the activity's onRequestPermissionsResult with request
            // code 102.
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 102);
        }
    }
}
