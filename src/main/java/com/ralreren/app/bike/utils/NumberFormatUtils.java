/*
 * Formats money amounts, given as numbers or strings, to two decimals or without trailing zeros.
 */
package com.ralreren.app.bike.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/**
 * Amounts of money for display.
 */
public class NumberFormatUtils {

    /** Two decimals, e.g. 1280 → "1280.00". */
    public static String moneyFormat(double money) {
        return DecimalUtils.format0_00Text(money);
    }

    public static String moneyFormat(String money) {
        return moneyFormat(parse(money));
    }

    /** Without the zero decimals, e.g. "1280.00" → "1280", "99.50" → "99.5". */
    public static String moneyFormatNoTrailingZeros(String money) {
        BigDecimal value = new BigDecimal(DecimalUtils.format0_00Text(parse(money))).stripTrailingZeros();
        // stripTrailingZeros makes "1280.00" into 128 with scale -1, which prints as 1.28E+3, so
        // setScale(0) is needed to bring back "1280".
        return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
    }

    private static double parse(String money) {
        // Null or empty text counts as 0, and other non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(money) ? 0 : Double.parseDouble(money);
    }
}
