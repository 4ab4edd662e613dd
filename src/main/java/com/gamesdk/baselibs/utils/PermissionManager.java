/*
 * Asks, in a single request, for whichever of the SDK's runtime permissions the activity does not
 * yet hold, through a process-wide singleton. Below Android 6.0 these permissions are granted at
 * install time, so nothing is requested. When all are held, no request is made. The answer reaches
 * the activity's onRequestPermissionsResult with request code 1001.
 */
package com.gamesdk.baselibs.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 初始化时申请SDK需要的运行时权限
 */
public class PermissionManager {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private static final int REQUEST_CODE = 1001;

    private static PermissionManager instance;

    public static PermissionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    private PermissionManager() {
    }

    public void initPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Only missing permissions are requested, so one already granted is not asked for again.
        List<String> missing = new ArrayList<String>();
        for (String permission : PERMISSIONS) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
