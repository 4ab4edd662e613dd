// Stand-in for ByteDance's utility Logger (not served by any registry here). Keeps the log level.
package com.bytedance.common.utility;

public class Logger {

    public static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
