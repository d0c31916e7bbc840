/*
 * Dialog for choosing body weight: the picker opens in the unit of the stored user, and each
 * picked value is mirrored into a text view. On save, that text is parsed into the user's weight
 * and sent through HttpHelper.setBicyUser. The user is kept with User.add only when the body is
 * "success". The dialog is dismissed in onFinish whatever the outcome.
 */
package com.ralreren.app.bike.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.blur.SupportBlurDialogFragment;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.view.WeightPickerView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.UIUtils;

public class WeightDialogFragment extends SupportBlurDialogFragment implements WeightPickerView.WeightPickerViewListener, View.OnClickListener{

	private Button mSave;
	private TextView mValue;
	private TextView mUnit;
	private WeightPickerView mPickerView;
	
	private View root;
	private User user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme, with no frame.
		setStyle(STYLE_NO_FRAME, 0);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title is removed before inflating, while the dialog is still being set up.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = inflater.inflate(R.layout.dialog_weight_fragment, container);
		return root;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);		
		initView();
	}

	private void initView(){
		mSave = (Button) root.findViewById(R.id.mine_weight_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_weight_value);
		mUnit = (TextView) root.findViewById(R.id.mine_weight_unit);
		mPickerView = (WeightPickerView) root.findViewById(R.id.mine_weight_pickView);
		mValue.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		mPickerView.setWeightPickerViewListener(this);
		mSave.setOnClickListener(this);
	}
	
	/**
	 * English selects pounds and the BRITISH picker mode; any other unit selects the metric mode.
	 */
	private void defaultUI(){
		user = User.get();
		if(user.getMeasurementUnit() == User.MEASURE_ENGLISH){
			mUnit.setText(R.string.weight_unit_english);
			mPickerView.setMeasurement(WeightPickerView.BRITISH);
		}else{
			mUnit.setText(R.string.weight_unit);
			mPickerView.setMeasurement(WeightPickerView.METRIC);
		}
		mPickerView.setWeightValue((float)user.getWeight());
		mValue.setText(DecimalUtils.format0_0Text(user.getWeight()));
	}
	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// A negative y offset moves the window up from its default position by the y200 dimension.
		params.y = -getResources().getDimensionPixelSize(R.dimen.y200);
		params.width = UIUtils.getDimens(R.dimen.x620);
		params.height = UIUtils.getDimens(R.dimen.y700);
		window.setAttributes(params);
		getDialog().setCanceledOnTouchOutside(true);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_weight_save_btn:
			// Disabled until onFinish re-enables it, so repeated taps cannot send more requests
			// while one is pending.
			mSave.setClickable(false);
			// Double.valueOf throws NumberFormatException if the shown text is not a number.
			user.setWeight(Double.valueOf(mValue.getText().toString()));
			save();
			break;
		}
	}
	@Override
	public void onWeightPicked(float weight) {
		// String.valueOf(float) gives text like "65.5" for 65.5f, which onClick later parses back
		// into a double.
		mValue.setText(String.valueOf(weight));
	}
	
	private void save(){
		BicyUser bicyUser = new BicyUser();
		bicyUser.setMeasureUnit(user.getMeasurementUnit());
		bicyUser.setWeight(user.getWeight());
		bicyUser.setHeight(user.getHeight());
		bicyUser.setGender(user.getGender());
		bicyUser.setAge(user.getAge());
		HttpHelper.setBicyUser(bicyUser, new HttpCallback<String>() {

			@Override
			protected void onSuccess(String data) {
				if (TextUtils.equals(data,"success")) {
					User.add(user);
				}
			}
			@Override
			protected void onFinish() {
				// Runs after success or failure, re-enabling the button and closing the dialog; a
				// failed save shows no message.
				mSave.setClickable(true);
				dismiss();
			}
		});
	}
}
