// Stand-in for ByteDance's AppLog report SDK entry TeaAgent (not served by any registry here).
// Keeps the config, the resume/pause counts and the user id it is handed.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaAgent {

    public static TeaConfig config;
    public static int resumeCount;
    public static int pauseCount;
    public static String userUniqueId;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
    }

    public static void onResume(Context context) {
        resumeCount++;
    }

    public static void onPause(Context context) {
        pauseCount++;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }
}
