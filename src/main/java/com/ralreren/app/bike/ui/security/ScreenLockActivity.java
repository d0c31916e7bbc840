/*
 * Covers the screen with one full-size button. Tapping the button finishes the activity, and the
 * back key is swallowed, so in the code here the button is the only way to close the screen.
 */
package com.ralreren.app.bike.ui.security;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralreren.app.bike.utils.ActivityUtils;

public class ScreenLockActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button btn = new Button(this);
        btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        btn.setGravity(Gravity.CENTER);
        btn.setText("解锁");
        btn.setOnClickListener(this);
        setContentView(btn);
    }
    @Override
    public void onClick(View v) {
        finish();
    }

    /**
     * Does not call super, so pressing back leaves the screen open.
     */
    @Override
    public void onBackPressed() {
    }

    public static void launch(Context context) {
        ActivityUtils.launch(context, ScreenLockActivity.class);
    }

}
