/*
 * Converts a string to zlib-wrapped deflate bytes and back, carried as Base64 text with no line
 * breaks. json2ZipString maps null to an empty string. zipString2Json maps null, empty or
 * undecodable input to an empty string, so null and empty strings both come back empty after a
 * round trip.
 */
package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * 本地保存的字符串：压缩后 Base64
 */
public class ZipString {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String json2ZipString(String str) {
        if (str == null) {
            return "";
        }
        Deflater deflater = new Deflater();
        deflater.setInput(str.getBytes(UTF8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        // Each deflate call fills at most 1024 bytes; because finish was called, looping until
        // finished drains all the output.
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 无法解压时返回空串
     */
    public static String zipString2Json(String zipStr) {
        if (zipStr == null || zipStr.length() == 0) {
            return "";
        }
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(Base64.decode(zipStr, Base64.NO_WRAP));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                // A zero-byte result that needs more input or a dictionary means the data is cut
                // short or needs a preset dictionary, so decoding stops with what it has so far.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } catch (Exception e) {
            Logger.e("zipString2Json fail");
            return "";
        } finally {
            inflater.end();
        }
    }
}
