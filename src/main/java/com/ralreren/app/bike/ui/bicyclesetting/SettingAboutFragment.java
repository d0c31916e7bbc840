/*
 * Shows the bound bicycle's model and software version from AppData, with a button that unbinds
 * the bicycle through InformationUtil. Views are looked up in onActivityCreated, after
 * onCreateView has inflated root. initData fills both text views and runs again from the
 * shared-preference listener whenever a bicycle model or version key changes. The listener is
 * registered in initView and removed in onDestroyView, so it lives only as long as the view.
 */
package com.ralreren.app.bike.ui.bicyclesetting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.utils.InformationUtil;

public class SettingAboutFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String TAG = "SettingAboutFragment";

    private View root;

    private TextView mSoftVersion;
    private TextView mBicycleModel;
    private Button mUnbindBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so initView can find the child views later; attachToRoot is false because the
        // fragment manager attaches the returned view itself.
        root = inflater.inflate(R.layout.activity_about_phone, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        mSoftVersion = (TextView) root.findViewById(R.id.bicycle_soft_version);
        mBicycleModel = (TextView) root.findViewById(R.id.bicycle_model);
        mUnbindBtn = (Button) root.findViewById(R.id.setting_unbind_bicycle);
        mUnbindBtn.setTypeface(TypefaceManager.fromApplication().getPingfangHeitiUltraLight());

        initData();
        mUnbindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InformationUtil.unBind(getActivity());
            }
        });
        // Registered last, after the text views are assigned, so a change callback always finds
        // them set.
        AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
    }

    private void initData() {
        // A null or empty stored value leaves the text the layout already shows instead of
        // blanking it.
        if(!TextUtils.isEmpty(AppData.getBicycleModel())) {
            mBicycleModel.setText(AppData.getBicycleModel());
        }
        if(!TextUtils.isEmpty(AppData.getBicycleVersion())) {
            mSoftVersion.setText(AppData.getBicycleVersion());
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // indexOf(...) == 0 is a prefix test, so any key that starts with either string triggers a
        // refresh, not only an exact match.
        if(key.indexOf("bicycle_model") == 0 ||
                key.indexOf("bicycle_version") == 0) {
            initData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so no callback reaches text views of a
        // destroyed view hierarchy.
        AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
    }
}
