// Stand-in for ByteDance's AppLog debug switch (not served by any registry here).
package com.ss.android.common.applog;

public class AppLog {

    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
