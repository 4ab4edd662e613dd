/*
 * Stand-in for the carrier one-click login service (the carrier "flash login" SDK that tells an app
 * the device's own phone number), which can't be had here. It is NOT the real service: started with
 * an app id, it opens its own page (OneKeyLoginActivity) that shows the device's number
 * (TelephonyManager.getLine1Number) masked, and answers the app's listener with
 * 1000 and a login JSON (accessToken = Base64 of the number, telecom, appId, version, timestamp,
 * randoms, device, sign = MD5 of appId + accessToken + timestamp + randoms), 1013 for other ways,
 * 1011 for back, or 1022 when the device has no number. It keeps the app id and every event it is
 * handed (eventNames, eventParams) so that a test can see them.
 */
package com.carrier.onekey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class OneKeyLoginService {

    public interface ResultListener {
        void onResult(int code, String result);
    }

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_BACK = 1011;
    public static final int CODE_OTHER_WAY = 1013;
    public static final int CODE_NO_NUMBER = 1022;
    public static final int CODE_NOT_STARTED = 1023;
    public static final String VERSION = "1.0";

    public static final List<String> eventNames = new ArrayList<String>();
    public static final List<Map<?, ?>> eventParams = new ArrayList<Map<?, ?>>();

    private static String appId;
    private static ResultListener listener;

    private OneKeyLoginService() {
    }

    /**
     * Starts the service for appId; false (not started) without one.
     */
    public static synchronized boolean init(Context context, String id) {
        if (context == null || id == null || id.isEmpty()) {
            return false;
        }
        appId = id;
        return true;
    }

    public static synchronized boolean isStarted() {
        return appId != null;
    }

    public static synchronized String getAppId() {
        return appId;
    }

    /**
     * Opens the one-click page; listener gets exactly one answer.
     */
    public static void openLoginPage(Activity activity, ResultListener resultListener) {
        if (!isStarted()) {
            resultListener.onResult(CODE_NOT_STARTED, message("一键登录服务未启动"));
            return;
        }
        synchronized (OneKeyLoginService.class) {
            listener = resultListener;
        }
        activity.startActivity(new Intent(activity, OneKeyLoginActivity.class));
    }

    public static synchronized void onEvent(Context context, String name, Map<?, ?> params) {
        eventNames.add(name);
        eventParams.add(params == null ? new HashMap<Object, Object>() : new HashMap<Object, Object>(params));
    }

    static void deliver(int code, String result) {
        ResultListener l;
        synchronized (OneKeyLoginService.class) {
            l = listener;
            listener = null;
        }
        if (l != null) {
            l.onResult(code, result);
        }
    }

    /**
     * The device's number: the last 11 digits of getLine1Number, or null when it has none.
     */
    static String localNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String digits = tm == null || tm.getLine1Number() == null ? "" : tm.getLine1Number().replaceAll("[^0-9]", "");
            return digits.length() < 11 ? null : digits.substring(digits.length() - 11);
        } catch (SecurityException e) {
            return null;
        }
    }

    static String mask(String number) {
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    static String loginResult(Context context, String number) throws Exception {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String accessToken = Base64.encodeToString(number.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String randoms = UUID.randomUUID().toString().replace("-", "");
        JSONObject json = new JSONObject();
        json.put("accessToken", accessToken);
        json.put("telecom", tm == null || tm.getSimOperatorName() == null ? "" : tm.getSimOperatorName());
        json.put("appId", getAppId());
        json.put("version", VERSION);
        json.put("timestamp", timestamp);
        json.put("randoms", randoms);
        json.put("device", Build.MODEL);
        json.put("sign", md5(getAppId() + accessToken + timestamp + randoms));
        return json.toString();
    }

    static String message(String retMsg) {
        return "{\"retMsg\":" + JSONObject.quote(retMsg) + "}";
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
