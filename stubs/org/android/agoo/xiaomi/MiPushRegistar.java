// Stand-in for Umeng's Xiaomi push channel (not served by any registry here). Keeps the id and key.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {

    public static String appId;
    public static String appKey;

    public static void register(Context context, String appId, String appKey) {
        MiPushRegistar.appId = appId;
        MiPushRegistar.appKey = appKey;
    }
}
