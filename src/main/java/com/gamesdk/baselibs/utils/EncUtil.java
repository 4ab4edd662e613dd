/*
 * Produces a single line with no breaks, so the value fits one protocol field; a null input
 * becomes an empty string instead of an error.
 */
package com.gamesdk.baselibs.utils;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 协议字段编码：UTF-8 后 Base64
 */
public class EncUtil {

    public static String enc(String str) {
        if (str == null) {
            return "";
        }
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
