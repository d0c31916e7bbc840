package com.ralreren.app.bike.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /** The toast on screen: show() replaces it, so quick messages do not queue up. */
    private static Toast sToast;

    public static void show(Context context, String text) {
        if (sToast != null) {
            sToast.cancel();
        }
        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        sToast.show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
