// Stand-in for the Umeng common SDK's UMConfigure (not served by any registry here).
// Keeps every init call so a test can see what the SDK handed it.
package com.umeng.commonsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /** Last values given to init. */
    public static String appKey;
    public static String channel;
    public static String secret;
    public static int deviceType;
    public static Context context;
    public static boolean logEnabled;
    /** Every init call: {appkey, channel, secret}. */
    public static final List<String[]> inits = new ArrayList<>();

    public static void init(Context context, String appkey, String channel, int deviceType, String secret) {
        UMConfigure.context = context.getApplicationContext();
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        UMConfigure.secret = secret;
        inits.add(new String[]{appkey, channel, secret});
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }
}
