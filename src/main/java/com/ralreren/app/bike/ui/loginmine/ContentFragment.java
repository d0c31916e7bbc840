/*
 * Displays the user's measurement unit, height, weight and sex on the profile layout, with the
 * settings, logout and save controls hidden. onCreateView keeps the inflated root.
 * onActivityCreated then wires the views, paints default labels and overlays values from
 * User.get() through loadData and alterUserInfo. A DataChangeListener reruns loadData when
 * notified. save() copies the user from User.get() into a BicyUser and sends it through ApiHelper;
 * on success or failure alike it launches MainActivity and finishes the host activity.
 */
package com.ralreren.app.bike.ui.loginmine;

import android.annotation.SuppressLint;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.utils.DecimalUtils;

public class ContentFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = ContentFragment.class.getName();
    private View root;
    private ContentObserver observer;
    private RelativeLayout mMeasure;
    private RelativeLayout mHeight;
    private RelativeLayout mWeight;
    private RelativeLayout mSex;
    private TextView mMeasureText;
    private TextView mHeightText;
    private TextView mWeightText;
    private TextView mSexText;
    private TextView mHeightUnit;
    private TextView mWeightUnit;
    private LinearLayout mSaveLinear;
    private RelativeLayout mSetting;
    private RelativeLayout mLogout;
    private Button mSave;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mine_main, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView looks up views under root, so it must run after onCreateView has set that
        // field.
        initView();
    }

    private void initView() {
        mMeasure = (RelativeLayout) root.findViewById(R.id.mine_main_unit);
        mHeight = (RelativeLayout) root.findViewById(R.id.mine_main_height);
        mWeight = (RelativeLayout) root.findViewById(R.id.mine_main_weight);
        mSex = (RelativeLayout) root.findViewById(R.id.mine_main_sex);
        mMeasureText = (TextView) root.findViewById(R.id.personal_unit_unit);
        mHeightText = (TextView) root.findViewById(R.id.personal_height_number);
        mWeightText = (TextView) root.findViewById(R.id.personal_weight_number);
        mSexText = (TextView) root.findViewById(R.id.personal_sex);
        mHeightUnit = (TextView) root.findViewById(R.id.personal_height_unit);
        mWeightUnit = (TextView) root.findViewById(R.id.personal_weight_unit);
        mSaveLinear = (LinearLayout) root.findViewById(R.id.button_layout);
        mSaveLinear.setVisibility(View.VISIBLE);
        mSetting = (RelativeLayout) root.findViewById(R.id.personal_setting_linear);
        mLogout = (RelativeLayout) root.findViewById(R.id.personal_logout_linear);
        mSave = (Button) mSaveLinear.findViewById(R.id.mine_save_btn);
        // Defaults are painted before loadData, so any label alterUserInfo leaves untouched still
        // shows metric, 0.0 or man. That happens for an unknown unit or gender code, or a negative
        // height or weight.
        defaultUserInfo();
        mSetting.setVisibility(View.GONE);
        mLogout.setVisibility(View.GONE);
        mMeasure.setOnClickListener(this);
        mHeight.setOnClickListener(this);
        mWeight.setOnClickListener(this);
        mSex.setOnClickListener(this);
        // The Handler is created on the thread running onActivityCreated, so onChange callbacks
        // are posted to that thread's looper.
        observer = new DataChangeListener(new Handler());
        loadData(true);
        // Hidden last, after the save row was made visible, so the row's button stays out of view
        // on this screen.
        mSave.setVisibility(View.GONE);
    }

    private void defaultUserInfo() {
        mMeasureText.setText(R.string.measurement_unit_metric);
        mHeightText.setText(String.valueOf(0.0));
        mWeightText.setText(String.valueOf(0.0));
        mSexText.setText(R.string.sex_man);
    }

    /**
     * Each label is overwritten only when its code matches a known case; any other unit or gender
     * value leaves the label as it was. Zero passes the height and weight checks, so a stored 0 is
     * shown in DecimalUtils format rather than the default text. The unit switches the height and
     * weight suffixes together with the unit name.
     */
    private void alterUserInfo(User user){
        // 1 = metric, 2 = english
        if(user.getMeasurementUnit() == User.MEASURE_METRIC){
            mMeasureText.setText(R.string.measurement_unit_metric);
            mHeightUnit.setText(R.string.height_unit);
            mWeightUnit.setText(R.string.weight_unit);
        }
        if(user.getMeasurementUnit() == User.MEASURE_ENGLISH){
            mMeasureText.setText(R.string.measurement_unit_english);
            mHeightUnit.setText(R.string.height_unit_english);
            mWeightUnit.setText(R.string.weight_unit_english);
        }
        if(user.getHeight() >= 0){
            mHeightText.setText(DecimalUtils.format0_00Text(user.getHeight()));
        }
        if(user.getWeight() >= 0){
            mWeightText.setText(DecimalUtils.format0_00Text(user.getWeight()));
        }
        // 0 = man, 1 = woman
        if(user.getGender() == 0){
            mSexText.setText(R.string.sex_man);
        }
        if(user.getGender() == 1){
            mSexText.setText(R.string.sex_woman);
        }
    }

    @SuppressLint("InlinedApi")
    private void loadData(boolean isCreate) {
        User user = User.get();
        if (user == null) {
            user = new User();
            user.setMeasurementUnit(User.MEASURE_METRIC);
            user.setHeight(0);
            user.setWeight(0);
            user.setGender(0);
            User.set(1, 0, 0, 0, 0);
        }
        alterUserInfo(user);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
    
    
    /**
     * Reads User.get() with no null check, so a user must already be stored before this is called.
     * The five profile fields are copied into the BicyUser, which is sent with
     * AppData.getUserID().
     */
    public void save(){
        BicyUser bicyUser = new BicyUser();
        User user = User.get();
        bicyUser.setMeasureUnit(user.getMeasurementUnit());
        bicyUser.setAge(user.getAge());
        bicyUser.setGender(user.getGender());
        bicyUser.setHeight(user.getHeight());
        bicyUser.setWeight(user.getWeight());

        ApiHelper.setBicyUser(bicyUser, AppData.getUserID(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Both outcomes end the same way: MainActivity is started from this fragment's
                // activity and that activity is finished. Leaving the screen therefore does not
                // depend on the server accepting the update.
                Log.d("", "response -> " + s);
                MainActivity.launch(ContentFragment.this.getActivity());
                ContentFragment.this.getActivity().finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                MainActivity.launch(ContentFragment.this.getActivity());
                ContentFragment.this.getActivity().finish();
            }
        });
    }

    /**
     * ContentObserver whose onChange repaints the profile labels from User.get() through loadData.
     */
    private class DataChangeListener extends ContentObserver {
        public DataChangeListener(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            loadData(false);
            super.onChange(selfChange);
        }
    }
    
}
