package com.ralreren.app.bike;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The screen's width, read once at start by the first screen.
 */
public class SystemScreenInfo {
    public static int SYS_SCREEN_WIDTH;

    public static void getSystemInfo(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        SYS_SCREEN_WIDTH = metrics.widthPixels;
    }
}
