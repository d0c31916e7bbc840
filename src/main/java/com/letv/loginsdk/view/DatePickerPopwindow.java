/*
 * Shows a bottom popup with year, month and day wheels, seeded from a "year-month-day" string or
 * from today's date. On confirm it reports the date as "year-month-day" without zero padding.
 * Years run from 1900 to the current year, months 1..12 and days 1..31, and confirm clamps the day
 * to the real length of the chosen month.
 */
package com.letv.loginsdk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.letv.loginsdk.R;
import com.letv.loginsdk.network.task.PopWindowCallback;

import java.util.Calendar;

/**
 * 生日选择：年、月、日，确定后回调 "yyyy-M-d"
 */
public class DatePickerPopwindow extends PopupWindow implements View.OnClickListener {

	private final PopWindowCallback mCallback;
	private final NumberPicker mYear;
	private final NumberPicker mMonth;
	private final NumberPicker mDay;

	public DatePickerPopwindow(String current, Activity activity, PopWindowCallback callback) {
		super(LayoutInflater.from(activity).inflate(R.layout.data_picker_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCallback = callback;
		View view = getContentView();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Any input that does not split on "-" into exactly three parts keeps today's date.
		String[] parts = current == null ? new String[0] : current.split("-");
		if (parts.length == 3) {
			// Parts are assigned one at a time, so a failure on a later part keeps the earlier
			// ones. For example, "1990-x-5" gives year 1990 with today's month and day.
			try {
				year = Integer.parseInt(parts[0].trim());
				month = Integer.parseInt(parts[1].trim());
				day = Integer.parseInt(parts[2].trim());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The upper bound is the current year, so future years cannot be chosen.
		mYear = picker(view, R.id.year_view, 1900, calendar.get(Calendar.YEAR), year);
		mMonth = picker(view, R.id.month_view, 1, 12, month);
		mDay = picker(view, R.id.day_view, 1, 31, day);
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		view.findViewById(R.id.getnder_selected_btn).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow_anim_style);
	}

	private static NumberPicker picker(View view, int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// An out-of-range seed is clamped: day 40 becomes 31, and year 1800 becomes 1900.
		picker.setValue(Math.max(min, Math.min(max, value)));
		return picker;
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.getnder_selected_btn) {
			Calendar calendar = Calendar.getInstance();
			// Day 1 is used so that setting the month never rolls over a month end; Calendar
			// months are zero-based, hence the minus 1.
			calendar.set(mYear.getValue(), mMonth.getValue() - 1, 1);
			// For example, 2023, 2 and 31 give February 2023 with a maximum of 28, so the result
			// is "2023-2-28".
			int day = Math.min(mDay.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			mCallback.getCallBackData(mYear.getValue() + "-" + mMonth.getValue() + "-" + day);
		}
	}
}
