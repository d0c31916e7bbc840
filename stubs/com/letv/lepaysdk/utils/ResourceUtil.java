package com.letv.lepaysdk.utils;

import android.content.Context;

/**
 * Stand-in for the LePay billing SDK's resource lookup (not served): resources of the host
 * package by type and name.
 */
public class ResourceUtil {

    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleResource(Context context, String name) {
        return get(context, name, "style");
    }

    public static int getLayoutResource(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getIdResource(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getAnimResource(Context context, String name) {
        return get(context, name, "anim");
    }
}
