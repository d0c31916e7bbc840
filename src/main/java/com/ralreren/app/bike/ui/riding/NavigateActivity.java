/*
 * A screen that only shows the activity_navigate layout; other code opens it through the static
 * launch helper, which hands the start to ActivityUtils.
 */
package com.ralreren.app.bike.ui.riding;

import android.content.Context;
import android.os.Bundle;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.typeface.TypefaceFragmentActivity;
import com.ralreren.app.bike.utils.ActivityUtils;

public class NavigateActivity extends TypefaceFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigate);
    }

    public static void launch(Context context) {
        ActivityUtils.launch(context, NavigateActivity.class);
    }

}
