/*
 * Starts an activity by its class from any context, using an explicit intent with no extras or
 * flags.
 */
package com.ralreren.app.bike.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

    /** Opens the activity {@code cls}. */
    public static void launch(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }
}
