package com.letv.component.utils;

import android.util.Log;

/**
 * Debug logging of the letv components (login component, the app's older screens).
 */
public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
