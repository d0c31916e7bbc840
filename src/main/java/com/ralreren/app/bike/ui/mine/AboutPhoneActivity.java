/*
 * Shows the bicycle model and software version held in AppData and keeps them current. initView
 * looks up the two labels, fills them through initData and registers the activity on AppData's
 * shared preferences. onDestroy unregisters it, and between those two calls any change to a
 * matching key reruns initData.
 */
package com.ralreren.app.bike.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;

public class AboutPhoneActivity extends Activity implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	private TextView mSoftVersion;
	private TextView mBicycleModel;
	private Resources res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_phone);
		initView();
	}

	private void initView(){
		res = getResources();
		mSoftVersion = (TextView) findViewById(R.id.bicycle_soft_version);
		mBicycleModel = (TextView) findViewById(R.id.bicycle_model);
		initData();
		AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * An empty or null value leaves the label's existing text instead of blanking it.
	 */
	private void initData(){
		if(!TextUtils.isEmpty(AppData.getBicycleModel())){
			mBicycleModel.setText(AppData.getBicycleModel());
		}
		if(!TextUtils.isEmpty(AppData.getBicycleVersion())){
			mSoftVersion.setText(AppData.getBicycleVersion());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
			
		}
	}
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, AboutPhoneActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// indexOf(...) == 0 is a prefix test, so a key such as "bicycle_version_x" also triggers a
		// refresh. Keys starting with anything else are ignored.
		if(key.indexOf("bicycle_model") == 0 || key.indexOf("bicycle_version") == 0){
			initData();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
	}

}
