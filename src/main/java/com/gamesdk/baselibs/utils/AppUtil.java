/*
 * Finds a process name in two ways. getCurrentProcessName matches this process's pid against the
 * running-process list from ActivityManager. getProcessName reads the kernel's cmdline file for
 * any pid. Both return an empty string when no name is found.
 */
package com.gamesdk.baselibs.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.io.FileInputStream;
import java.util.List;

public class AppUtil {

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both fall through to the empty-string result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 从 /proc/pid/cmdline 读取进程名，读取失败返回空串
     */
    public static String getProcessName(int pid) {
        try {
            FileInputStream in = new FileInputStream("/proc/" + pid + "/cmdline");
            try {
                byte[] buf = new byte[256];
                // Only the first 256 bytes are read. cmdline holds NUL-separated arguments, so
                // stopping at the first NUL keeps just the name. If read returns -1, end stays 0
                // and the result is empty.
                int len = in.read(buf);
                int end = 0;
                while (end < len && buf[end] != 0) {
                    end++;
                }
                return new String(buf, 0, end).trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
