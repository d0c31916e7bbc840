/*
 * Shows the stored user height as a number with a unit label and lets a HeightPickerView change
 * it. onCreateView inflates the layout and calls initView, which binds the views, fills them from
 * User.get() through defaultUI and only then registers the fragment as the picker's listener. Each
 * pick rewrites the value label, and save() later parses that label back into the user's height
 * and passes the user to User.add, so the label is what carries the chosen value.
 */
package com.ralreren.app.bike.ui.loginmine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.view.HeightPickerView;
import com.ralreren.app.bike.ui.view.HeightPickerView.HeightPickerViewListener;
import com.ralreren.app.bike.utils.DecimalUtils;

@SuppressLint("NewApi")
public class HeightFragment extends Fragment implements HeightPickerViewListener{
	private Button mSave;
	private TextView mValue;
	private TextView mUnit;
	private HeightPickerView mPickerView;
	private User user ;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine_height, container, false);
		// Returning true consumes touches that reach the root itself, so they do not fall through
		// to whatever lies behind this fragment's view.
		root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return  true;
			}
		});
		initView();
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Set in onCreateView before initView runs; every findViewById in initView depends on it.
	 */
	private View root;
	@SuppressLint("NewApi")
	private void initView(){
		mSave = (Button) root.findViewById(R.id.mine_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_height_value);
		mUnit = (TextView) root.findViewById(R.id.mine_height_unit);
		mPickerView = (HeightPickerView) root.findViewById(R.id.mine_height_pickView);
		mValue.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		mPickerView.setHeightPickerViewListener(this);
		// The save button stays hidden, so the height is stored only when a caller invokes save().
		mSave.setVisibility(View.GONE);
	}
	
	private void defaultUI(){
		user = User.get();
		if (user.getMeasurementUnit() == User.MEASURE_ENGLISH) {
			mUnit.setText(R.string.height_unit_english);
			mPickerView.setMeasurement(HeightPickerView.BRITISH);
		}else {
			mUnit.setText(R.string.height_unit);
			mPickerView.setMeasurement(HeightPickerView.METRIC);
		}
		mPickerView.setHeightValue((float)user.getHeight());
		mValue.setText(DecimalUtils.format0_0Text(user.getHeight()));
	}

	@Override
	public void onHeightPicked(float height) {
		mValue.setText(String.valueOf(height));		
	}

	public void save(){
		user.setHeight(Double.valueOf(mValue.getText().toString()));
		User.add(user);
	}
}
