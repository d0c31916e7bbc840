/*
 * Shows a bottom picker dialog for choosing a weight in Metric or English units, with a
 * WheelWeight filling the inflated wheel area. The unit mode is kept in type. On submit, the
 * single integer read from the wheel goes to onWeightSelect for Metric and to
 * onWeightEnglishSelect otherwise, and then the dialog closes; cancel only closes it. Callers
 * preset the wheel with setweight or setweightEnglish.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelWeight;

public class MineWeightPickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	WheelWeight WheelWeight;
	private OnWeightSelectListener weightSelectListener;
	private View btnSubmit, btnCancel;
    /**
     * The result is one integer in either unit, so its shape cannot reveal the unit; this field
     * carries it to onClick.
     */
    private WeightType type;
	public enum WeightType {
		Metric,English
	}
	

	
	public MineWeightPickerView(Context context, WeightType mType) {
		super(context);
		type = mType;
		LayoutInflater.from(context).inflate(R.layout.pickerview_weight,contentContainer);

		// -----确定和取消按钮
		btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// ----转轮
		final View weightpickerLayout = findViewById(R.id.weightpicker);
		WheelWeight = new WheelWeight(weightpickerLayout, mType);
	}
	
	
	public void setweight(int weight) {
		WheelWeight.setPicker(weight);
	}

	public void setweightEnglish(int weight) {
		WheelWeight.setEnglishPicker(weight);
	}


	public void onClick(View v) {
		String tag = (String) v.getTag();
		// The tags are set in the constructor, and anything not tagged cancel counts as submit.
		if (tag.equals(TAG_CANCEL)) {
			dismiss();
			return;
		} else {
			if (weightSelectListener != null) {
				int weight = WheelWeight.getweight();
				// For example, with type English a wheel value of 150 arrives as
				// onWeightEnglishSelect(150).
				if(type == WeightType.Metric){
					weightSelectListener.onWeightSelect(weight);
				}else{
					weightSelectListener.onWeightEnglishSelect(weight);
				}
			}
			dismiss();
			return;
		}
	}

	public interface OnWeightSelectListener {
		public void onWeightSelect(int weight);
		public void onWeightEnglishSelect(int weight);
	}

	public void setOnweightSelectListener(OnWeightSelectListener weightSelectListener) {
		this.weightSelectListener = weightSelectListener;
	}

}
