package com.ralreren.app.bike.utils;

public class MineMathUtils {
    private static final double CM_PER_INCH = 2.54;

    /** A height in cm as {feet, inches}, to the nearest inch. */
    public static int[] metric2English(double cm) {
        int inches = (int) Math.round(cm / CM_PER_INCH);
        return new int[]{inches / 12, inches % 12};
    }
}
