package com.ralreren.app.bike.utils;

import android.os.SystemClock;

public class FastClickUtils {
    /** Two clicks closer than this count as one double click. */
    private static final long INTERVAL = 500;
    private static long sLastClickTime;

    /** True when this click follows the previous one within INTERVAL ms. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < INTERVAL;
        sLastClickTime = now;
        return fast;
    }
}
