/*
 * Shows a low-power notice for one bike. launchActivity puts an IMEI and a power string into an
 * Intent, and onCreate or onNewIntent passes that Intent to initView, which writes both into the
 * bound text view. ButterKnife binds the view in onCreate and unbinds it in onDestroy. Tapping
 * either click target just finishes the activity.
 */
package com.ralreren.app.bike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralreren.app.bike.utils.UIUtils;

public class LowPowerActivity extends Activity {
    private static final String TAG = LowPowerActivity.class.getSimpleName();
    @BindView(R.id.power_text)
    TextView mTextView;
    private Unbinder mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_low_power);
        mBinder = ButterKnife.bind(this);
        initView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(intent);
    }

    @OnClick({R.id.star_block, R.id.confirm_btn})
    public void closeDialog() {
        finish();
    }

    private void initView(Intent intent) {
        String imei = intent.getStringExtra("imei");
        String power = intent.getStringExtra("power");
        // The format string's first placeholder takes the IMEI and the second the power; a missing
        // extra comes through as null.
        mTextView.setText(String.format(getString(R.string.bike_electric_tip), imei, power));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinder.unbind();
    }

    public static void launchActivity(String iemi, String power) {
        Intent intent = new Intent(UIUtils.getContext(), LowPowerActivity.class);
        intent.putExtra("imei", iemi);
        intent.putExtra("power", power);
        // NEW_TASK is required because the activity is started from the application Context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
    }
}
