/*
 * Shows a bottom picker dialog for choosing a height, either as one metric value or as feet and
 * inches. It inflates its layout into the base view's content container and hands the wheel area
 * to a WheelHeight. Callers preset the wheel with a setHeight overload and register a listener. On
 * submit, the wheel's reading goes to the listener before the dialog closes; cancel only closes
 * it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelHeight;

public class MineHeightPickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	WheelHeight wheelHeight;
	private OnHeightSelectListener heightSelectListener;
	private View btnSubmit, btnCancel;
    
	public enum HeightType {
		Metric,English
	}
	

	
	public MineHeightPickerView(Context context, HeightType mType) {
		super(context);
		// Inflation has to come first, because the findViewById calls below look up views inside
		// this layout.
		LayoutInflater.from(context).inflate(R.layout.pickerview_height,contentContainer);

		// -----确定和取消按钮
		btnSubmit = findViewById(R.id.btnSubmit);
		// The tags let the single onClick handler tell the two buttons apart.
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// ----转轮
		final View heightpickerLayout = findViewById(R.id.heightpicker);
		// The unit mode goes only to WheelHeight and is not kept here, so onClick tells the units
		// apart by the length of the returned array.
		wheelHeight = new WheelHeight(heightpickerLayout, mType);
	}
	
	
	public void setHeight(int height) {
		wheelHeight.setPicker(height);
	}
	
	public void setHeight(int ft,int inch) {
		wheelHeight.setPicker(ft, inch);
	}


	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Any view not tagged cancel is handled as submit.
		if (tag.equals(TAG_CANCEL)) {
			dismiss();
			return;
		} else {
			// With no listener set, submit still dismisses the dialog.
			if (heightSelectListener != null) {
				int [] height = wheelHeight.getHeight();
				// one value for metric height, feet and inches otherwise
				if(height.length==1){
					heightSelectListener.onHeightSelect(height[0]);
				}else{
					heightSelectListener.onHeightSelect(height[0],height[1]);
				}
				
			}
			dismiss();
			return;
		}
	}

	/**
	 * Implementers must supply both overloads, but each submit calls only one: for example, an
	 * array of length 2 such as {5, 11} calls onHeightSelect(5, 11).
	 */
	public interface OnHeightSelectListener {
		public void onHeightSelect(int height);
		public void onHeightSelect(int ft,int inch);
		
	}

	public void setOnHeightSelectListener(OnHeightSelectListener heightSelectListener) {
		this.heightSelectListener = heightSelectListener;
	}

}
