/*
 * Shows a bottom picker dialog for choosing one entry from a list of strings, using a WheelText
 * built from that list. A caller can preselect an index with setPosition and registers a listener.
 * On submit the listener receives the selected index, not the string, and then the dialog closes;
 * cancel only closes it.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.WheelText;

import java.util.ArrayList;

public class MineTextPickerView extends BasePickerView implements View.OnClickListener {
	private static final String TAG_SUBMIT = "submit";
	private static final String TAG_CANCEL = "cancel";
	WheelText WheelText;
	private OnTextSelectListener textSelectListener;
	private View btnSubmit, btnCancel;
    
	
	public MineTextPickerView(Context context, ArrayList<String> textList) {
		super(context);
		// The weight picker's layout is inflated here, so its button ids and its weightpicker
		// wheel area are shared with that picker.
		LayoutInflater.from(context).inflate(R.layout.pickerview_weight,contentContainer);
		// -----确定和取消按钮
		btnSubmit = findViewById(R.id.btnSubmit);
		btnSubmit.setTag(TAG_SUBMIT);
		btnCancel = findViewById(R.id.btnCancel);
		btnCancel.setTag(TAG_CANCEL);
		btnSubmit.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		// ----转轮
		final View textpickerLayout = findViewById(R.id.weightpicker);
		WheelText = new WheelText(textpickerLayout, textList);
	}
	
	
	/**
	 * The position is an index into the textList given to the constructor.
	 */
	public void setPosition(int position) {
		WheelText.setPicker(position);
	}


	public void onClick(View v) {
		String tag = (String) v.getTag();
		// Any view not tagged cancel counts as submit.
		if (tag.equals(TAG_CANCEL)) {
			dismiss();
			return;
		} else {
			if (textSelectListener != null) {
				// The caller maps this index back to its own list to get the chosen string.
				int position = WheelText.getPosition();
				textSelectListener.onPositionSelect(position);
			}
			dismiss();
			return;
		}
	}

	public interface OnTextSelectListener {
		public void onPositionSelect(int position);
	}

	public void setOnTextSelectListener(OnTextSelectListener weightSelectListener) {
		this.textSelectListener = weightSelectListener;
	}

}
