/*
 * Runs a first-login wizard that asks in turn for the measurement unit, height, weight and sex,
 * showing one step fragment at a time in R.id.login_setting_linear. The save button's tag holds
 * the class name of the current step, and both onClick and onBackPressed branch on it. Save calls
 * the step's save() and then swaps in the next step through replaceFragment, which also updates
 * the tag. The height step is HeightFragment2 for MEASURE_ENGLISH and HeightFragment for
 * MEASURE_METRIC, as read from AppData. A receiver registered in initView and removed in onDestroy
 * shows a re-login dialog when ACTION_RELOGIN arrives.
 */
package com.ralreren.app.bike.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.loginmine.HeightFragment;
import com.ralreren.app.bike.ui.loginmine.HeightFragment2;
import com.ralreren.app.bike.ui.loginmine.MeasureUnitFragment;
import com.ralreren.app.bike.ui.loginmine.SexFragment;
import com.ralreren.app.bike.ui.loginmine.WeightFragment;
import com.ralreren.app.bike.utils.ActivityUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.data.User;

public class UserInfoSettingActivity extends FragmentActivity implements View.OnClickListener {

    private Button mSave;
    private TextView mTitle;
    private LocalBroadcastManager lbm;
    /**
     * The receiver listens for this action both through LocalBroadcastManager and as a system
     * receiver, so a local or a global broadcast with it opens the re-login dialog.
     */
    public static final String ACTION_RELOGIN = "action_relogin";


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ACTION_RELOGIN)){
                DialogUtils.showReloginDialog(UserInfoSettingActivity.this);
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_userinfo);
        initView();
    }

    private void initView() {
        mSave = (Button) findViewById(R.id.mine_save_btn);
        // The first step is the unit step, so the tag starts on its class name to match the
        // fragment added below.
        mSave.setTag(MeasureUnitFragment.class.getName());
        mTitle = (TextView) findViewById(R.id.head_title);
        mTitle.setVisibility(View.VISIBLE);
        mSave.setOnClickListener(this);

        // This returns null on a fresh start; after recreation the fragment manager has already
        // restored the last step into the container.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.login_setting_linear);
        if (shown == null) {
            // Each fragment is tagged with its class name, so onClick can fetch the live instance
            // with findFragmentByTag using the same string as the button tag.
            getSupportFragmentManager().beginTransaction().add(R.id.login_setting_linear,new MeasureUnitFragment(), MeasureUnitFragment.class.getName()).commit();
            mTitle.setText(R.string.measurement_unit_text);
        } else {
            // A recreated activity keeps its restored step, so the tag and title follow it.
            mSave.setTag(shown.getClass().getName());
            if (shown instanceof WeightFragment) {
                mTitle.setText(R.string.weight_text);
            } else if (shown instanceof SexFragment) {
                mTitle.setText(R.string.sex_text);
            } else if (shown instanceof HeightFragment || shown instanceof HeightFragment2) {
                mTitle.setText(R.string.height_text);
            } else {
                mTitle.setText(R.string.measurement_unit_text);
            }
        }
        lbm = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_RELOGIN);
        // Both registrations use the same receiver and filter, and onDestroy removes both.
        lbm.registerReceiver(mReceiver,filter);
        registerReceiver(mReceiver,filter);
    }

    /**
     * Replaces the current step and points the save tag at the new one; callers set the title
     * themselves. The tag changes at once, although the commit runs asynchronously.
     */
    public void replaceFragment(Fragment mFragment){

        getSupportFragmentManager().beginTransaction().replace(R.id.login_setting_linear,mFragment,mFragment.getClass().getName()).commit();
        mSave.setTag(mFragment.getClass().getName());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.mine_save_btn:
                // Example: a metric user on the unit step taps save, the unit is saved,
                // HeightFragment replaces the unit step, and the title becomes height.
                if(mSave.getTag().equals(MeasureUnitFragment.class.getName())){
                    MeasureUnitFragment mFragment = (MeasureUnitFragment) getSupportFragmentManager().findFragmentByTag(MeasureUnitFragment.class.getName());
                    mFragment.save();
                    // The unit is read after save(), so whatever save() stores decides the height
                    // step.
                    int measure = AppData.getUserMeasure();
                    if(measure == User.MEASURE_ENGLISH){
                        replaceFragment(new HeightFragment2());
                    }else if(measure == User.MEASURE_METRIC){
                        replaceFragment(new HeightFragment());
                    }
                    mTitle.setText(R.string.height_text);
                }else if(mSave.getTag().equals(HeightFragment.class.getName())){
                    HeightFragment mFragment = (HeightFragment) getSupportFragmentManager().findFragmentByTag(HeightFragment.class.getName());
                    mFragment.save();
                    replaceFragment(new WeightFragment());
                    mTitle.setText(R.string.weight_text);
                }else if(mSave.getTag().equals(HeightFragment2.class.getName())){
                    HeightFragment2 mFragment = (HeightFragment2) getSupportFragmentManager().findFragmentByTag(HeightFragment2.class.getName());
                    mFragment.save();
                    replaceFragment(new WeightFragment());
                    mTitle.setText(R.string.weight_text);
                }else if(mSave.getTag().equals(WeightFragment.class.getName())){
                    WeightFragment mFragment = (WeightFragment) getSupportFragmentManager().findFragmentByTag(WeightFragment.class.getName());
                    mFragment.save();
                    replaceFragment(new SexFragment());
                    mTitle.setText(R.string.sex_text);
                }else if(mSave.getTag().equals(SexFragment.class.getName())){
                    SexFragment mFragment = (SexFragment) getSupportFragmentManager().findFragmentByTag(SexFragment.class.getName());
                    mFragment.save();
                    // Sex is the last step: saving it leaves the wizard for the main screen, and
                    // finish() removes this activity from the back stack.
                    MainActivity.launch(this);
                    finish();
                }
                break;
            default:break;
        }
    }

    public static void launch(Context context){
        ActivityUtils.launch(context, UserInfoSettingActivity.class);
    }

    /**
     * Steps back one stage without calling super, so the system back action only closes the
     * activity from the unit step; each branch undoes the forward move in onClick.
     */
    @Override
    public void onBackPressed() {
       if(mSave.getTag().equals(SexFragment.class.getName())){
            replaceFragment(new WeightFragment());
            mTitle.setText(R.string.weight_text);
       }else if(mSave.getTag().equals(WeightFragment.class.getName())){

           // The unit chosen earlier decides which of the two height fragments is shown again.
           int measure = AppData.getUserMeasure();
           if(measure == User.MEASURE_METRIC) {
               replaceFragment(new HeightFragment());
           }else if(measure == User.MEASURE_ENGLISH){
               replaceFragment(new HeightFragment2());
           }
           mTitle.setText(R.string.height_text);
       }else if(mSave.getTag().equals(HeightFragment.class.getName())){
           replaceFragment(new MeasureUnitFragment());
           mTitle.setText(R.string.measurement_unit_text);
       }else if(mSave.getTag().equals(HeightFragment2.class.getName())){
           replaceFragment(new MeasureUnitFragment());
           mTitle.setText(R.string.measurement_unit_text);
       }else if(mSave.getTag().equals(MeasureUnitFragment.class.getName())){
           finish();
       }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the two registrations made in initView.
        lbm.unregisterReceiver(mReceiver);
        unregisterReceiver(mReceiver);
    }


}
