// Stand-in for the Umeng push SDK's PushAgent (not served by any registry here).
// register answers on the main looper: after UMConfigure.init was given an app key, onSuccess with
// a device token = MD5(app key + ANDROID_ID); otherwise onFailure.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.umeng.commonsdk.UMConfigure;

import java.security.MessageDigest;

public class PushAgent {

    private static PushAgent instance;

    /** Last token handed out, and how many times register was called. */
    public static String deviceToken;
    public static int registerCount;

    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        registerCount++;
        final String appKey = UMConfigure.appKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appKey)) {
                    callback.onFailure("-1", "UMConfigure.init has no appkey");
                    return;
                }
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                deviceToken = md5(appKey + (androidId == null ? "" : androidId));
                callback.onSuccess(deviceToken);
            }
        });
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
