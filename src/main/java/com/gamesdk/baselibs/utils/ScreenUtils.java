/*
 * Reads screen metrics for the given Context: dp-to-pixel conversion, the current width and
 * height, the status bar height from the system dimension, and the gap between the real display
 * width and the app's width.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest, so 10 dp at density 2.75 is 27.5 and
        // becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 屏幕真实宽度与可用宽度之差（如刘海、导航栏占去的部分）
     */
    public static int screenWidthDiffSize(Context context) {
        DisplayMetrics real = new DisplayMetrics();
        android.view.WindowManager wm = (android.view.WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(real);
        return real.widthPixels - getScreenWidth(context);
    }
}
