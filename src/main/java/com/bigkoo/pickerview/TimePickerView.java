/*
 * Shows year, month and day wheels inside BasePickerView's sheet and reports the chosen day to a
 * listener as a Date at local midnight. The day wheel's maximum follows the year and month through
 * updateDays. It runs on a user change of either wheel, and setTime calls it itself because
 * setting a value in code fires no change listener. Call setRange before setTime, as a wheel only
 * keeps values within its bounds.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Date picker: year, month and day wheels. Submit reports the picked day to the listener.
 */
public class TimePickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	private final NumberPicker yearWheel;
	private final NumberPicker monthWheel;
	private final NumberPicker dayWheel;
	private OnTimeSelectListener timeSelectListener;
	/**
	 * Null until setCyclic is called; updateDays re-applies wrapping only once a choice exists.
	 */
	private Boolean cyclic;

	public enum Type {
		YEAR_MONTH_DAY
	}

	public TimePickerView(Context context, Type type) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.pickerview_time, contentContainer);
		View btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		View btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		yearWheel = (NumberPicker) findViewById(R.id.year);
		monthWheel = (NumberPicker) findViewById(R.id.month);
		dayWheel = (NumberPicker) findViewById(R.id.day);
		monthWheel.setMinValue(1);
		monthWheel.setMaxValue(12);
		dayWheel.setMinValue(1);
		NumberPicker.OnValueChangeListener daysOfMonth = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		yearWheel.setOnValueChangedListener(daysOfMonth);
		monthWheel.setOnValueChangedListener(daysOfMonth);
	}

	/** Years that the year wheel offers, both included. */
	public void setRange(int startYear, int endYear) {
		yearWheel.setMinValue(startYear);
		yearWheel.setMaxValue(endYear);
	}

	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		yearWheel.setValue(calendar.get(Calendar.YEAR));
		monthWheel.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day maximum must match the new month before the day is set, or a day such as 31
		// would not fit an old February maximum of 28.
		updateDays();
		dayWheel.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		yearWheel.setWrapSelectorWheel(cyclic);
		monthWheel.setWrapSelectorWheel(cyclic);
		dayWheel.setWrapSelectorWheel(cyclic);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Calendar months are zero-based, hence the minus one; wheel month 2 of 2024 gives a
		// maximum of 29, of 2023 a maximum of 28.
		calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
		dayWheel.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Changing the maximum can change the wheel's wrap mode, so the caller's setCyclic choice
		// is applied again.
		if (cyclic != null) {
			dayWheel.setWrapSelectorWheel(cyclic);
		}
	}

	@Override
	public void onClick(View v) {
		if (TAG_SUBMIT.equals(v.getTag()) && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(yearWheel.getValue(), monthWheel.getValue() - 1, dayWheel.getValue());
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		// Runs for Cancel as well, and for Submit even when no listener is set.
		dismiss();
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}
}
