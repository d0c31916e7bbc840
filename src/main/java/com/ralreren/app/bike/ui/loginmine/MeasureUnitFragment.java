/*
 * Lets the user pick metric or English units with two check images and stores the choice on the
 * user. Views are bound in onActivityCreated, after onCreateView has set root, and the current
 * unit from User.get() decides which image starts checked. Clicks only move the selection held in
 * type; save() writes it, asking the user object to convert its values first when the unit
 * changed.
 */
package com.ralreren.app.bike.ui.loginmine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.User;

public class MeasureUnitFragment extends Fragment implements OnClickListener {
	public static final String TAG = "MineMeasureUnitFragment";
	public static final int STATE_SELECTED  = 1;
	public static final int STATE_UNSELECTED  = 0;

	
	private ImageView mMetricImage;  //公制
	private ImageView mEnglishImage; //英制
	private Button mSave;
	private User defaultUser;
	/**
	 * Holds 1 for metric and 2 for English, and save() compares it directly with the stored
	 * measurement unit.
	 */
	private int  type = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine_measure, container,
				false);
		// Consuming touches on the root stops them reaching views behind this fragment.
		root.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		intiView();
	}

	private View root;

	@SuppressLint("HandlerLeak")
	private void intiView() {
		mMetricImage = (ImageView) root.findViewById(R.id.unit_metric_checkbox);
		mEnglishImage = (ImageView) root
				.findViewById(R.id.unit_english_checkbox);
		mSave = (Button) root.findViewById(R.id.mine_save_btn);

		mMetricImage.setOnClickListener(this);
		mEnglishImage.setOnClickListener(this);
		mSave.setOnClickListener(this);

		defaultUser = User.get();
		setImage(defaultUser.getMeasurementUnit() == User.MEASURE_METRIC);
		mSave.setVisibility(View.GONE);
	}

	/**
	 * Besides swapping the check images, this detaches the click listener from the selected image
	 * and attaches it to the other one, so clicking the option that is already chosen does
	 * nothing.
	 */
	private void setImage(boolean isMetric) {
		if (isMetric) {
			type = 1;
			// 选择公制
			mMetricImage.setImageResource(R.drawable.btn_check_yes);
			mEnglishImage.setImageResource(R.drawable.btn_check_no);
			mMetricImage.setOnClickListener(null);
			mEnglishImage.setOnClickListener(this);
		} else {
			type = 2;
			// 选择英制
			mMetricImage.setImageResource(R.drawable.btn_check_no);
			mEnglishImage.setImageResource(R.drawable.btn_check_yes);
			mMetricImage.setOnClickListener(this);
			mEnglishImage.setOnClickListener(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unit_metric_checkbox:
			setImage(true);
			break;
		case R.id.unit_english_checkbox:
			setImage(false);
			break;
		case R.id.mine_save_btn:
			save();
			break;
		}
	}

	/**
	 * 保存
	 */
	public void save() {
		// The old unit is read from a fresh User.get(), and conversion is requested before the new
		// unit is set, so convertMeasureUnit receives the target unit while defaultUser still
		// carries the previous one.
		int oldUnit = User.get().getMeasurementUnit();
		if (oldUnit != type) {
			// 需要转换之间的单位
			defaultUser.convertMeasureUnit(type);
		}
		defaultUser.setMeasurementUnit(type);
		User.add(defaultUser);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
