/*
 * Reads strings, colors, dimensions and drawables, and inflates layouts, through the single
 * context returned by RalrerenBike.getInstance(), so callers need no Context of their own.
 */
package com.ralreren.app.bike.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.ralreren.app.bike.RalrerenBike;

/**
 * Resources of the application context, for code that has no context at hand.
 */
public class UIUtils {

    public static Context getContext() {
        return RalrerenBike.getInstance();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return getContext().getResources().getStringArray(resId);
    }

    public static int getColor(int resId) {
        // ContextCompat picks the right resource call for the device's API level.
        return ContextCompat.getColor(getContext(), resId);
    }

    /** The dimension in whole pixels. */
    public static int getDimens(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static View inflate(int layoutId) {
        // With no parent, the layout's root layout params are dropped, so the caller sets them
        // when adding the view.
        return View.inflate(getContext(), layoutId, null);
    }
}
