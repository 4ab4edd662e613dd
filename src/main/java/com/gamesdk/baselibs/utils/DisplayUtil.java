/*
 * Converts dp to pixels by delegating to ScreenUtils.dip2px, so both give the same result.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dip2px(Context context, float dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
