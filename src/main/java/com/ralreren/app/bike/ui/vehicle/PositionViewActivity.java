/*
 * Hosts a single PositionViewFragment for the IMEI passed in the launching intent, with mode
 * argument 1. The layout's own back and alert buttons are hidden. The last IMEI shown is saved
 * across recreation. A new intent replaces the root fragment only when it carries a different
 * IMEI.
 */
package com.ralreren.app.bike.ui.vehicle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.base.BaseActivity;
import com.ralreren.app.bike.utils.TranslucentUtils;

public class PositionViewActivity extends BaseActivity {
    private static final String TAG = "PositionViewActivity";
    /**
     * IMEI of the fragment currently loaded; compared against new intents to avoid reloading the
     * same device.
     */
    private String mLastImei;

    @Override
    protected void setTranslucent() {
        TranslucentUtils.showTranslucent(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_position_view;
    }

    @Override
    protected void initAllMembersView(Bundle savedInstanceState) {

        // Clearing the window background avoids drawing it beneath the full-screen content.
        getWindow().setBackgroundDrawable(null);

        // The layout's back and alarm buttons are the older screens'; this one shows only its fragment.
        findViewById(R.id.position_back).setVisibility(View.GONE);
        findViewById(R.id.bt_alert).setVisibility(View.GONE);

        Intent intent = getIntent();

        // After recreation the fragment manager restores the existing fragment, so a root fragment
        // is loaded only on the first creation.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.position_container_fl,
                    PositionViewFragment.newInstance(intent.getStringExtra("imei"), 1));

            mLastImei = intent.getStringExtra("imei");
        } else {
            // Restores the IMEI saved in onSaveInstanceState so the duplicate check in onNewIntent
            // still works after recreation.
            mLastImei = savedInstanceState.getString("last_imei");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("last_imei", mLastImei);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String imei = intent.getStringExtra("imei");
        // TextUtils.equals treats two nulls as equal, so an intent without an IMEI does not reload
        // when none was shown before.
        if (!TextUtils.equals(mLastImei, imei)) {
            loadRootFragment(R.id.position_container_fl,
                    PositionViewFragment.newInstance(imei, 1));
            mLastImei = imei;
        }
    }

}
