/*
 * Offers a blurred, frameless dialog for editing the user's height as feet and inches and sending
 * it to the server. Height is handled as a whole number of inches. defaultUI splits the stored
 * value into feet and inches labels and seeds the HeightPickerView2, onHeightPicked splits each
 * pick the same way, and onClick joins the two labels back into inches. save then posts the whole
 * profile and stores the user locally on a "success" reply. The save button stays unclickable
 * until the request finishes.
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
import com.ralreren.app.bike.ui.view.HeightPickerView2;
import com.ralreren.app.bike.utils.UIUtils;

public class HeightDialogFragment2 extends SupportBlurDialogFragment
		implements HeightPickerView2.HeightPickerViewListener2, View.OnClickListener {

	private View root;
	private Button mSave;
	private TextView mValue1;
	private TextView mUnit1;
	private TextView mValue2;
	private TextView mUnit2;
	private HeightPickerView2 mPickerView;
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
		root = inflater.inflate(R.layout.dialog_height_fragment2, container);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		mSave = (Button) root.findViewById(R.id.mine_height_save_btn);
		mValue1 = (TextView) root.findViewById(R.id.mine_height_value1);
		mUnit1 = (TextView) root.findViewById(R.id.mine_height_unit1);
		mValue2 = (TextView) root.findViewById(R.id.mine_height_value2);
		mUnit2 = (TextView) root.findViewById(R.id.mine_height_unit2);
		mPickerView = (HeightPickerView2) root
				.findViewById(R.id.mine_height_pickView);

		mValue1.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit1.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mValue2.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit2.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		mPickerView.setHeightPickerViewListener(this);
		mSave.setOnClickListener(this);
	}

	private void defaultUI() {
		// The picker is initialised before any value is set on it.
		mPickerView.initView();
		user = User.get();
		// The cast drops any fraction, so a stored 70.6 is seeded as 70.
		int height = (int)user.getHeight();
		mPickerView.setHeightValue(height);
		// Example: 70 inches gives ft = 70 / 12 = 5 and in = 70 % 12 = 10, shown as "5" and "10".
		int ft = height / 12;
		int in = height % 12;
		mValue1.setText(ft + "");
		mValue2.setText(in + "");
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
				mSave.setClickable(false);
				// Both labels hold integers written as text by defaultUI or onHeightPicked, so
				// they parse back as ints.
				int ft = Integer.valueOf(mValue1.getText().toString());
				int in = Integer.valueOf(mValue2.getText().toString());
				// Reverses the split: 5 ft and 10 in give 5 * 12 + 10 = 70 inches.
				int height = ft * 12 + in;
				// The height is stored as total inches, and the user's measurement unit is not
				// checked.
				user.setHeight(height);
				save();
				break;
		}
	}

	@Override
	public void onHeightPicked(int height) {
		// Each pick arrives as total inches and is split the same way as in defaultUI.
		int ft = height / 12;
		int in = height % 12;
		mValue1.setText(ft + "");
		mValue2.setText(in + "");
	}

	private void save() {
		// Every profile field is copied, so the request carries the full profile with only the
		// height changed.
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
						// Only an exact "success" reply stores the user locally.
						if (TextUtils.equals(data, "success")) {
							User.add(user);
						}
					}

					@Override
					protected void onFinish() {
						// Runs when the request ends, making the save button clickable again and
						// closing the dialog.
						mSave.setClickable(true);
						dismiss();
					}
				});
	}

}
