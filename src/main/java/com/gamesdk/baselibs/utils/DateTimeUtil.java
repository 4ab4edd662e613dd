/*
 * Divides the millisecond clock by 1000 and drops the remainder, so the result follows changes to
 * the system clock.
 */
package com.gamesdk.baselibs.utils;

public class DateTimeUtil {

    /**
     * 当前Unix时间（秒）
     */
    public static long getUnixTime() {
        return System.currentTimeMillis() / 1000;
    }
}
