/*
 * Shows the stored user height as two whole-number parts, the quotient and remainder of dividing
 * by 12, and lets a HeightPickerView2 change it. initView binds four labels and the picker, then
 * defaultUI initializes the picker and fills it and the labels from User.get() before the fragment
 * registers as listener. Each pick splits the picked position the same way, and save() joins the
 * two labels back into one integer height for User.add.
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
import com.ralreren.app.bike.ui.view.HeightPickerView2;
import com.ralreren.app.bike.ui.view.HeightPickerView2.HeightPickerViewListener2;

@SuppressLint("NewApi")
public class HeightFragment2 extends Fragment implements HeightPickerViewListener2 {

	private Button mSave;
	private TextView mValue1;
	private TextView mUnit1;
	private TextView mValue2;
	private TextView mUnit2;

	private HeightPickerView2 mPickerView;
	private User user;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater
				.inflate(R.layout.fragment_mine_height2, container, false);
		root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initView();
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private View root;

	@SuppressLint("NewApi")
	private void initView() {
		mSave = (Button) root.findViewById(R.id.mine_save_btn);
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
		// With the button hidden, the value is stored only when a caller invokes save().
		mSave.setVisibility(View.GONE);
	}

	private void defaultUI() {
		mPickerView.initView();
		user = User.get();
		// The cast drops any fraction, so a stored 70.9 becomes 70, which is shown as 5 and 10.
		int height = (int) user.getHeight();
		mPickerView.setHeightValue(height);
		int len1 = height / 12;
		int len2 = height % 12;
		mValue1.setText(new StringBuilder().append(len1).toString());
		mValue2.setText(new StringBuilder().append(len2).toString());
	}

	public void save() {
		int v1 = Integer.valueOf(mValue1.getText().toString());
		int v2 = Integer.valueOf(mValue2.getText().toString());
		// Reverses the split done in defaultUI and onHeightPicked: labels 5 and 10 give 5 * 12 +
		// 10 = 70.
		int height = v1 * 12 + v2;
		user.setHeight(height);
		User.add(user);
	}

	@Override
	public void onHeightPicked(int position) {
		int len1 = position / 12;
		int len2 = position % 12;
		mValue1.setText(new StringBuilder().append(len1).toString());
		mValue2.setText(new StringBuilder().append(len2).toString());
	}

}
