/*
 * Shows the bike settings screen, which hosts one fragment at a time in the R.id.bicycle_setting
 * container and starts with SettingAboutFragment. Fragments that implement FragmentHost call
 * replaceFragment to swap the visible page and set the header title. The back button's tag records
 * the tag of the current page. A back click closes the activity only while that tag is
 * "SettingAboutFragment".
 */
package com.ralreren.app.bike.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.ui.bicyclesetting.FragmentHost;
import com.ralreren.app.bike.ui.bicyclesetting.SettingAboutFragment;
import com.ralreren.app.bike.utils.ActivityUtils;

public class BicycleSettingActivity extends FragmentActivity implements View.OnClickListener, FragmentHost {

    private ImageView mLeft;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bicycle_setting);
        initView();
    }

    private void initView() {
        mLeft = (ImageView) findViewById(R.id.head_left);
        mTitle = (TextView) findViewById(R.id.head_title);
        mLeft.setVisibility(View.VISIBLE);
        mLeft.setImageResource(R.drawable.mine_back);
        mLeft.setOnClickListener(this);
        // The fragment manager restores its fragments when the activity is re-created, so adding
        // only when the container is empty keeps a second copy from stacking on top.
        if (getSupportFragmentManager().findFragmentById(R.id.bicycle_setting) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bicycle_setting, new SettingAboutFragment(),
                    SettingAboutFragment.class.getName()).commit();
        }
        // This literal, not the class-name tag passed to add, is what onClick compares against, so
        // the first page counts as the root page.
        mLeft.setTag("SettingAboutFragment");
        mTitle.setText(getResources().getString(R.string.setting_about_phone));
    }

    public static void launch(Context context) {
        ActivityUtils.launch(context, BicycleSettingActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_left:
                // Any other tag leaves the click without effect, so the activity stays open on
                // that page.
                if (view.getTag().equals("SettingAboutFragment"))
                    BicycleSettingActivity.this.finish();
                break;
        }
    }

    @Override
    public boolean replaceFragment(int containerId, Fragment fragment, String fragmentTag, int title) {
        boolean flag = false;
        if (getSupportFragmentManager() != null) {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (mFragmentTransaction != null) {
                mFragmentTransaction.replace(containerId, fragment, fragmentTag);
                mFragmentTransaction.commit();
                flag = true;
                mLeft.setTag(fragmentTag);
                mTitle.setText(title);
            }
        }
        return flag;
    }
}
