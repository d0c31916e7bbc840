/*
 * Displays a blurred, frameless dialog for editing the current user's height and sending it to the
 * server. defaultUI loads the User, picks metric or English units for both the unit label and the
 * HeightPickerView, and seeds the picker and label with the stored height. Picks flow back through
 * onHeightPicked into the value TextView. The save click parses that text into the user, and save
 * then posts the whole profile. The save button stays unclickable from the click until the
 * request's onFinish, which also closes the dialog.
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
import com.ralreren.app.bike.ui.view.HeightPickerView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.UIUtils;

public class HeightDialogFragment extends SupportBlurDialogFragment
		implements HeightPickerView.HeightPickerViewListener, View.OnClickListener {

	private View root;
	private Button mSave;
	private TextView mValue;
	private TextView mUnit;
	private HeightPickerView mPickerView;
	/**
	 * Loaded in defaultUI and updated in onClick, and save reads every profile field from it.
	 */
	private User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = inflater.inflate(R.layout.dialog_height_fragment, container);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		mSave = (Button) root.findViewById(R.id.mine_height_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_height_value);
		mUnit = (TextView) root.findViewById(R.id.mine_height_unit);
		mPickerView = (HeightPickerView) root
				.findViewById(R.id.mine_height_pickView);

		mValue.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		mPickerView.setHeightPickerViewListener(this);
		mSave.setOnClickListener(this);
	}

	private void defaultUI() {
		user = User.get();
		// Any unit value other than MEASURE_ENGLISH falls back to metric for both the label and
		// the picker.
		if (user.getMeasurementUnit() == User.MEASURE_ENGLISH) {
			mUnit.setText(R.string.height_unit_english);
			mPickerView.setMeasurement(HeightPickerView.BRITISH);
		} else {
			mUnit.setText(R.string.height_unit);
			mPickerView.setMeasurement(HeightPickerView.METRIC);
		}
		mPickerView.setHeightValue((float)user.getHeight());
		// The first text comes from DecimalUtils, and onClick later parses whatever the label
		// holds as a double.
		mValue.setText(DecimalUtils.format0_0Text(user.getHeight()));
	}

	@Override
	public void onResume() {
		super.onResume();

		final WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		params.y = -getResources().getDimensionPixelSize(R.dimen.y200);
		params.width = UIUtils.getDimens(R.dimen.x620);
		params.height = UIUtils.getDimens(R.dimen.y700);
		getDialog().getWindow().setAttributes(params);
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mine_height_save_btn:
				// Made unclickable until onFinish of the request, so repeat taps do not start more
				// requests while one is running.
				mSave.setClickable(false);
				// The label text is what gets saved: a pick of 175.5 shown as "175.5" becomes
				// 175.5 here.
				user.setHeight(Double.valueOf(mValue.getText().toString()));
				save();
				break;
		}
	}

	@Override
	public void onHeightPicked(float height) {
		// Writes the float as text, which onClick later reads back as the value to save.
		mValue.setText(String.valueOf(height));
	}

	private void save() {
		// The request carries the full profile, so every other field is copied unchanged from the
		// user.
		BicyUser bicyUser = new BicyUser();
		bicyUser.setMeasureUnit(user.getMeasurementUnit());
		bicyUser.setWeight(user.getWeight());
		bicyUser.setHeight(user.getHeight());
		bicyUser.setGender(user.getGender());
		bicyUser.setAge(user.getAge());

		HttpHelper.setBicyUser(bicyUser,
				new HttpCallback<String>() {
					@Override
					protected void onSuccess(String data) {
						// The user is stored locally only on an exact "success" reply. Other
						// replies leave it unstored, although the in-memory user already holds the
						// new height.
						if (TextUtils.equals(data, "success")) {
							User.add(user);
						}
					}

					@Override
					protected void onFinish() {
						// Runs when the request ends, re-enabling the button and closing the
						// dialog.
						mSave.setClickable(true);
						dismiss();
					}
				});
	}

}
