/*
 * Mixed helpers: loading a Properties file from assets, debouncing clicks, a once-per-day flag
 * kept in preferences, and toasts by resource id, resource name or text.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.os.SystemClock;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class SDKUtil {

    private static final long FAST_CLICK_INTERVAL = 500;
    /**
     * Starting one interval in the past means the first call is never counted as fast, since
     * elapsedRealtime is never negative.
     */
    private static long lastClickTime = -FAST_CLICK_INTERVAL;

    /**
     * 读取assets下的配置文件，文件不存在时返回空配置
     */
    public static Properties readPropertites(Context context, String fileName) {
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.w("readPropertites fail: " + fileName);
        }
        return props;
    }

    /**
     * 短时间内的重复调用返回true
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // Every call updates lastClickTime, even a fast one, so taps 300 ms apart keep returning
        // true after the first.
        boolean fast = now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    /**
     * 每个key每天第一次调用时返回true
     */
    public static boolean isTodayFirst(Context context, String key) {
        // The date uses the device's default time zone, so the day turns at local midnight; the
        // stored value is the last day that returned true.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
        String prefKey = "today_first_" + key;
        if (today.equals(ApplicationPrefUtils.getString(context, prefKey, ""))) {
            return false;
        }
        ApplicationPrefUtils.setString(context, prefKey, today);
        return true;
    }

    public static void showToastById(Context context, int resId) {
        CommonUtils.showToast(context, context.getString(resId));
    }

    public static void showToastByName(Context context, String name) {
        // The name must exist as a string resource, because id 0 makes getString throw
        // Resources.NotFoundException.
        showToastById(context, ResourceMan.getStringId(context, name));
    }

    public static void showToastByData(Context context, String msg) {
        CommonUtils.showToast(context, msg);
    }
}
