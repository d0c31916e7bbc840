package com.ralreren.app.bike.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Duplicate checks of the ID numbers in a list of companion rows (each row: name, number).
 */
public class ValidationUtils {

    /** True when a row of {@code partners} already holds {@code number}. */
    public static boolean isAddExist(ViewGroup partners, String number) {
        return isEditExist(partners, number, null);
    }

    /** True when a row other than {@code self} holds {@code number}. */
    public static boolean isEditExist(ViewGroup partners, String number, View self) {
        for (int i = 0; i < partners.getChildCount(); i++) {
            View row = partners.getChildAt(i);
            if (row != self && number.equals(numberOf(row))) {
                return true;
            }
        }
        return false;
    }

    private static String numberOf(View row) {
        View number = ((ViewGroup) row).getChildAt(1);
        return ((TextView) number).getText().toString().trim();
    }
}
