/*
 * Looks up resource ids at run time by name and type in the app's own package, through
 * Resources.getIdentifier. Each public method fixes the type. An unknown name yields 0, which
 * callers must check before using the id.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;

/**
 * 按名称查找应用包内的资源id
 */
public class ResourceMan {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getResourceId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }
}
