/*
 * Shows a bottom popup for choosing a gender. It marks the option whose string resource equals the
 * current value, or neither option when the value matches neither. Tapping the men or women row
 * reports that row's resource string through getCallBackData, and cancel only dismisses.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.PopWindowCallback;

/**
 * 性别选择：回调所选的 "男"/"女" 文字（personalinfo_men / personalinfo_women）
 */
public class LetvGenderPopWindow extends PopupWindow implements View.OnClickListener {

	private final Activity mActivity;
	private final PopWindowCallback mCallback;

	public LetvGenderPopWindow(String current, Activity activity, PopWindowCallback callback) {
		super(LayoutInflater.from(activity).inflate(R.layout.gender_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mActivity = activity;
		mCallback = callback;
		View view = getContentView();
		// Comparing the resource string against current means a null or unknown value marks
		// neither option.
		boolean women = activity.getString(R.string.personalinfo_women).equals(current);
		boolean men = activity.getString(R.string.personalinfo_men).equals(current);
		// INVISIBLE rather than GONE keeps the checkmark's space, so the rows do not shift.
		view.findViewById(R.id.gender_men_imageview).setVisibility(men ? View.VISIBLE : View.INVISIBLE);
		view.findViewById(R.id.gender_women_imageview).setVisibility(women ? View.VISIBLE : View.INVISIBLE);
		view.findViewById(R.id.gender_men_layout).setOnClickListener(this);
		view.findViewById(R.id.gender_women_layout).setOnClickListener(this);
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow_anim_style);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the id check means every click, cancel included, closes the popup.
		dismiss();
		if (v.getId() == R.id.gender_men_layout) {
			mCallback.getCallBackData(mActivity.getString(R.string.personalinfo_men));
		} else if (v.getId() == R.id.gender_women_layout) {
			mCallback.getCallBackData(mActivity.getString(R.string.personalinfo_women));
		}
	}
}
