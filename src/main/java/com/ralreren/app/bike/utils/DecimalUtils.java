package com.ralreren.app.bike.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Numbers for display with a fixed count of decimals: half up, or cut off ("Down").
 */
public class DecimalUtils {

    public static String format0Text(double value) {
        return format("0", RoundingMode.HALF_UP, value);
    }

    public static String format0_0Text(double value) {
        return format("0.0", RoundingMode.HALF_UP, value);
    }

    public static String format0_0TextDown(double value) {
        return format("0.0", RoundingMode.DOWN, value);
    }

    public static String format0_00Text(double value) {
        return format("0.00", RoundingMode.HALF_UP, value);
    }

    /** Two decimals, with the integer part grouped by thousands. */
    public static String format0_00GroupedText(double value) {
        return format("#,##0.00", RoundingMode.HALF_UP, value);
    }

    public static float format0_00(float value) {
        return round(value, RoundingMode.HALF_UP);
    }

    public static float format0_00Down(float value) {
        return round(value, RoundingMode.DOWN);
    }

    private static float round(float value, RoundingMode mode) {
        return new BigDecimal(Float.toString(value)).setScale(2, mode).floatValue();
    }

    private static String format(String pattern, RoundingMode mode, double value) {
        DecimalFormat format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(mode);
        // Through the decimal string, so that e.g. 0.15 is not cut to 0.1 by its binary error.
        return format.format(new BigDecimal(Double.toString(value)));
    }
}
