/*
 * Checks whether an activity's window reports a display cutout and keeps the answer in a
 * process-wide singleton, so other code can read isNotch later. initCheckNotchScreen must run
 * after the decor view is attached, because getRootWindowInsets returns null before that and the
 * flag is then set to false.
 */
package com.gamesdk.baselibs.notch;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * 刘海屏检测（Android P 及以上的 DisplayCutout）
 */
public class NotchScreenManager {

    private static NotchScreenManager instance;
    /**
     * False until a check finds a cutout; each later check overwrites it.
     */
    private boolean isNotch = false;

    public static NotchScreenManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NotchScreenManager.class) {
                if (instance == null) {
                    instance = new NotchScreenManager();
                }
            }
        }
        return instance;
    }

    private NotchScreenManager() {
    }

    public void initCheckNotchScreen(Activity activity) {
        // DisplayCutout exists only from API 28, so on older devices the flag keeps its current
        // value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        WindowInsets insets = decorView.getRootWindowInsets();
        isNotch = insets != null && insets.getDisplayCutout() != null;
    }

    public boolean isNotch() {
        return isNotch;
    }
}
