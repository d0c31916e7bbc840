/*
 * Bare Activity with no content of its own; launch starts it through an explicit Intent.
 */
package com.ralreren.app.bike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 调试用的空白页。
 */
public class Test extends Activity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, Test.class));
    }
}
