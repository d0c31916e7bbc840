/*
 * Shows a blurred, frameless dialog where the user picks a region from an AreaPickerView and saves
 * it to AppData. defaultUI turns the stored key ("china", "america" or any other) into a localized
 * label. The picker reports each pick as text through onAreaPicked. On save, the label is turned
 * back into a key before the dialog is dismissed. The shown TextView is the only state carried
 * from picking to saving.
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
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.ui.view.AreaPickerView;
import com.ralreren.app.bike.utils.UIUtils;

public class AreaDialogFragment extends SupportBlurDialogFragment
		implements View.OnClickListener, AreaPickerView.AreaPickerViewListener {

	private View root;
	private Button mSave;
	private TextView mValue;
	private AreaPickerView mPickerView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme for the frameless style.
		setStyle(STYLE_NO_FRAME, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Window features have to be requested before the dialog gets its content, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		root = inflater.inflate(R.layout.dialog_area_fragment, container);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	private void initView() {
		mSave = (Button) root.findViewById(R.id.mine_area_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_area_value);
		mPickerView = (AreaPickerView) root
				.findViewById(R.id.mine_area_pickView);

		defaultUI();
		mSave.setOnClickListener(this);
		mPickerView.setAreaPickerViewListener(this);
	}

	private void defaultUI() {
		// Fills the picker's list before the stored value is applied to it at the end of this
		// method.
		mPickerView.setAreaList();
		String area = AppData.getArea();
		// A null area leaves the label empty. Any non-null key other than "china" or "america",
		// such as "other", shows the other-region label.
		if (area != null) {
			if (TextUtils.equals(area, "china")) {
				mValue.setText(UIUtils.getString(R.string.mine_area_china));
			} else if (TextUtils.equals(area, "america")) {
				mValue.setText(UIUtils.getString(R.string.mine_area_north_america));
			} else {
				mValue.setText(UIUtils.getString(R.string.mine_area_other));
			}
		} else {
			mValue.setText("");
		}
		mPickerView.setAreaValue(area);
	}

	@Override
	public void onResume() {
		super.onResume();

		final WindowManager.LayoutParams params = getDialog().getWindow()
				.getAttributes();
		// Sizes come from dimension resources and are applied on every resume, once the dialog
		// window exists.
		params.y = -getResources().getDimensionPixelSize(R.dimen.y200);
		params.width = UIUtils.getDimens(R.dimen.x620);
		params.height = UIUtils.getDimens(R.dimen.y700);
		getDialog().getWindow().setAttributes(params);
		getDialog().setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mine_area_save_btn:
				CharSequence value = mValue.getText();
				// Maps the label back to the keys that defaultUI reads. Text matching none of the
				// three labels, such as the empty label shown for a null area, stores nothing but
				// the dialog still dismisses.
				if (TextUtils.equals(value, UIUtils.getString(R.string.mine_area_china))) {
					AppData.setArea("china");
				} else if (TextUtils.equals(value, UIUtils.getString(R.string.mine_area_north_america))) {
					AppData.setArea("america");
				} else if (TextUtils.equals(value, UIUtils.getString(R.string.mine_area_other))) {
					AppData.setArea("other");
				}
				dismiss();
				break;
		}
	}

	@Override
	public void onAreaPicked(String area) {
		// The picked text is shown as given, and onClick saves it only if it equals one of the
		// three localized labels.
		mValue.setText(area);
	}

}
