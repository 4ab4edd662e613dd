/*
 * Sends every message to android.util.Log under the tag GameSDK. The two-argument forms keep the
 * caller's tag by putting it in brackets before the message, so d("Pay", "ok") logs "[Pay] ok".
 * printLog, printDebugLog and printErrorLog forward to the info, debug and error forms.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * SDK日志输出，统一使用TAG
 */
public class Logger {

    public static final String TAG = "GameSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(TAG, "[" + tag + "] " + msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG, "[" + tag + "] " + msg);
    }

    public static void w(String tag, String msg) {
        Log.w(TAG, "[" + tag + "] " + msg);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG, "[" + tag + "] " + msg);
    }

    public static void printLog(String tag, String msg) {
        i(tag, msg);
    }

    public static void printDebugLog(String tag, String msg) {
        d(tag, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        e(tag, msg);
    }
}
