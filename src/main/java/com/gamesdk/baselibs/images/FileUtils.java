/*
 * Reads and writes UTF-8 text files whose names are resolved against the external storage root, so
 * a name with slashes lands in a subfolder. saveFile creates any missing folders first and lets
 * write errors reach the caller. readFile turns a missing or unreadable file into an empty string
 * instead.
 */
package com.gamesdk.baselibs.images;

import android.content.Context;
import android.os.Environment;

import com.gamesdk.baselibs.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 外部存储根目录下按文件名读写文本
 */
public class FileUtils {

    private static File getFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    /**
     * 文件不存在或读取失败时返回空串
     */
    public static String readFile(Context context, String name) {
        File file = getFile(name);
        if (!file.exists()) {
            return "";
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                // The buffer is sized from the file length before reading, and the loop stops
                // early at end of stream. Only the off bytes actually read are decoded.
                byte[] data = new byte[(int) file.length()];
                int off = 0;
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
                return new String(data, 0, off, "UTF-8");
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("readFile fail: " + name);
            return "";
        }
    }

    public static void saveFile(Context context, String name, String content) throws Exception {
        File file = getFile(name);
        File dir = file.getParentFile();
        // mkdirs creates every missing parent, so "a/b/c.txt" creates a and a/b under the root.
        // Its result is not checked, so a failure shows up as an exception from FileOutputStream.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // FileOutputStream truncates an existing file, so the new content replaces the old instead
        // of being appended.
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
