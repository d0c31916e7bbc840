/*
 * Shows the stored user weight with a metric or English unit label and lets a WeightPickerView
 * change it. Views are bound in onActivityCreated; defaultUI reads User.get(), sets the label and
 * picker measurement from its unit, and fills the picker and the value label. Each pick rewrites
 * the value label, and save() parses that label back into the weight before passing the user to
 * User.add.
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
import com.ralreren.app.bike.ui.view.WeightPickerView;
import com.ralreren.app.bike.ui.view.WeightPickerView.WeightPickerViewListener;
import com.ralreren.app.bike.utils.DecimalUtils;

public class WeightFragment extends Fragment implements WeightPickerViewListener{
	private Button mSave;
	private TextView mValue;
	private TextView mUnit;
	private WeightPickerView mPickerView;
	private User user ;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine_weight, container, false);
		// Touches on the root are consumed so they do not fall through to views behind this
		// fragment.
		root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return  true;
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	private View root;
	@SuppressLint("NewApi")
	private void initView(){
		mSave = (Button) root.findViewById(R.id.mine_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_weight_value);
		mUnit = (TextView) root.findViewById(R.id.mine_weight_unit);
		mPickerView = (WeightPickerView) root.findViewById(R.id.mine_weight_pickView);
		mValue.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		// Registered after defaultUI, so the initial setWeightValue call cannot reach
		// onWeightPicked.
		mPickerView.setWeightPickerViewListener(this);
		// Hidden, so the weight is stored only when a caller invokes save().
		mSave.setVisibility(View.GONE);
	}
	
	private void defaultUI(){
		user = User.get();
		if (user.getMeasurementUnit() == User.MEASURE_ENGLISH) {
			mUnit.setText(R.string.weight_unit_english);
			mPickerView.setMeasurement(WeightPickerView.BRITISH);
		}else {
			mUnit.setText(R.string.weight_unit);
			mPickerView.setMeasurement(WeightPickerView.METRIC);
		}
		mPickerView.setWeightValue((float)user.getWeight());
		// save() parses whatever text ends up here with Double.valueOf, whether it came from
		// DecimalUtils.format0_0Text or from onWeightPicked.
		mValue.setText(DecimalUtils.format0_0Text(user.getWeight()));
	}

	@Override
	public void onWeightPicked(float weight) {
		mValue.setText(String.valueOf(weight));			
	}
	
	public void save(){
		user.setWeight(Double.valueOf(mValue.getText().toString()));
		User.add(user);
	}
}
