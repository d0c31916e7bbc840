/*
 * Tip screen that offers to scan a code or to skip it, then moves on. Skipping, and every scan
 * outcome reported by ScanCodeUtils.DealCode, go through the same check. When all five stored body
 * values are zero the user goes to UserInfoSettingActivity, otherwise to MainActivity, and this
 * screen finishes. Scanning opens CaptureActivity for a result.
 */
package com.ralreren.app.bike.ui;

import activity.CaptureActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.utils.ScanCodeUtils;

public class ScanCodeTipActivity extends Activity implements View.OnClickListener {

    private Button mScan;

    private Button mNoScan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag exists from API 19 on, and it is set before the content view
        // is inflated.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancode_tip);
        initView();
    }

    private void initView() {
        mScan = (Button) findViewById(R.id.scan_code);
        mNoScan = (Button) findViewById(R.id.no_scan_code);
        mScan.setOnClickListener(this);
        mNoScan.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_scan_code:
                if (isUserInfoEmpty()) {
                    UserInfoSettingActivity.launch(ScanCodeTipActivity.this);
                } else {
                    MainActivity.launch(ScanCodeTipActivity.this);
                }
                // Finished so that pressing back on the next screen does not return to this tip.
                finish();
                break;
            case R.id.scan_code:
                Intent openCameraIntent = new Intent(ScanCodeTipActivity.this, CaptureActivity.class);
                // Request code 4 comes back in onActivityResult, where DealCode receives it along
                // with the result.
                startActivityForResult(openCameraIntent, 4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All four outcomes (no data, cancel, network success or network failure) leave the same
        // way, so no scan outcome keeps the user on this screen.
        ScanCodeUtils.DealCode(this, requestCode, resultCode, data, new ScanCodeUtils.ScanInter() {
            @Override
            public void onScanNoData() {
                launcheSetting();
                finish();
            }

            @Override
            public void onScanCancel() {
                launcheSetting();
                finish();
            }

            @Override
            public void onNetSuccess() {
                launcheSetting();
                finish();
            }

            @Override
            public void onNetFail() {
                launcheSetting();
                finish();
            }
        });
    }

    private void launcheSetting() {
        if (isUserInfoEmpty()) {
            UserInfoSettingActivity.launch(ScanCodeTipActivity.this);
        } else {
            MainActivity.launch(ScanCodeTipActivity.this);
        }
    }

    /**
     * True only when every one of the five values is zero. One set value, such as a height of 170
     * with the rest zero, counts as filled in and leads to MainActivity.
     */
    private boolean isUserInfoEmpty() {
        return (AppData.getUserMeasure() == 0
                && AppData.getUserHeight() == 0
                && AppData.getUserWeight() == 0
                && AppData.getUserAge() == 0
                && AppData.getUserGender() == 0);
    }
}
