/*
 * Small helpers used across the SDK: lowercase-hex MD5 digests, the current time as decimal
 * strings, a device id kept in preferences, and a guarded short toast.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.UUID;

public class CommonUtils {

    /**
     * 密码以MD5（小写十六进制）提交
     */
    public static String encryptPwd(String pwd) {
        return getMd5EncryptionStr(pwd);
    }

    public static String getMd5EncryptionStr(String str) {
        try {
            // The UTF-8 bytes are hashed. A null str throws inside the try, so it returns an empty
            // string like any other failure.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes each byte non-negative, and %02x pads it to two digits,
                // so byte -1 gives "ff", 10 gives "0a", and a digest becomes 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSystemTimeMillis() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getSystemTimeSeconds() {
        // Whole seconds, truncated, so 1999 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 设备唯一标识：优先ANDROID_ID，否则生成一次并保存
     */
    public static String getUnionDeviceId(Context context) {
        String deviceId = ApplicationPrefUtils.getString(context, "union_device_id", "");
        // The id is computed only when none is stored, so later calls return the saved value even
        // if ANDROID_ID changes.
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            deviceId = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString() : androidId;
            // Both sources are hashed, so the stored id has the same MD5 hex form either way.
            deviceId = getMd5EncryptionStr(deviceId);
            ApplicationPrefUtils.setString(context, "union_device_id", deviceId);
        }
        return deviceId;
    }

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
