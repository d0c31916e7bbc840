// Stand-in for the letv component library's debug logger (com.letv.component.utils; not served):
// writes to logcat.
package com.letv.component.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
