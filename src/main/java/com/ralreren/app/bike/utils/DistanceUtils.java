package com.ralreren.app.bike.utils;

public class DistanceUtils {
    private static final float MILLIS_PER_HOUR = 3600000f;

    /** Average speed in km/h of {@code distance} km ridden in {@code time} ms (0 for no time). */
    public static float calculateSpeed(float distance, long time) {
        if (time <= 0) {
            return 0;
        }
        return distance / (time / MILLIS_PER_HOUR);
    }
}
