/*
 * Shows a bottom popup with two wheel pickers. The province wheel lists the keys of the area
 * bean's map, and the city wheel lists the cities mapped to the selected province. The constructor
 * fills the province wheel and shows the first province's cities, and every province change
 * refills the city wheel through showCities. Cancel and confirm both dismiss the popup, but only
 * confirm reports the chosen pair, and only when at least one province exists.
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
import com.letv.loginsdk.bean.AreaBean;
import com.letv.loginsdk.network.task.PopWindowCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：省、市，确定后回调所选省市
 */
public class AddressAreaPopwindow extends PopupWindow implements View.OnClickListener {

	private final PopWindowCallback mCallback;
	private final AreaBean mAreaBean;
	private final List<String> mProvinces;
	private final NumberPicker mProvinceView;
	private final NumberPicker mCityView;

	public AddressAreaPopwindow(AreaBean areaBean, Activity activity, PopWindowCallback callback) {
		super(LayoutInflater.from(activity).inflate(R.layout.address_area_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mCallback = callback;
		mAreaBean = areaBean;
		// The keys are copied into a list so a wheel index can be mapped back to a map key; the
		// order is whatever order the map's key set iterates in.
		mProvinces = new ArrayList<String>(areaBean.getAreaMap().keySet());
		View view = getContentView();
		mProvinceView = (NumberPicker) view.findViewById(R.id.province_view);
		mCityView = (NumberPicker) view.findViewById(R.id.city_view);
		// With no provinces, neither wheel is configured and confirm reports nothing.
		if (!mProvinces.isEmpty()) {
			mProvinceView.setMinValue(0);
			mProvinceView.setMaxValue(mProvinces.size() - 1);
			mProvinceView.setDisplayedValues(mProvinces.toArray(new String[0]));
			mProvinceView.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					showCities(newVal);
				}
			});
			showCities(0);
		}
		view.findViewById(R.id.cancle_tv).setOnClickListener(this);
		view.findViewById(R.id.getnder_selected_btn).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0));
		setAnimationStyle(R.style.popwindow_anim_style);
	}

	/**
	 * Looks up the city list for the province at this wheel index; the code expects a non-null
	 * list for every key.
	 */
	private void showCities(int province) {
		List<String> cities = mAreaBean.getAreaMap().get(mProvinces.get(province));
		// Clearing the labels before changing the range stops the old, possibly shorter, label
		// array from being read against the new range, for example when switching from a province
		// with 3 cities to one with 10.
		mCityView.setDisplayedValues(null);
		mCityView.setMinValue(0);
		// An empty city list still gets the range 0..0 with one blank label, so the previous
		// province's cities are not left on screen.
		mCityView.setMaxValue(Math.max(0, cities.size() - 1));
		mCityView.setDisplayedValues(cities.isEmpty() ? new String[]{""} : cities.toArray(new String[0]));
		mCityView.setValue(0);
	}

	public void showPopupWindow(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Dismissing before the id check means both buttons close the popup.
		dismiss();
		if (v.getId() == R.id.getnder_selected_btn && !mProvinces.isEmpty()) {
			String province = mProvinces.get(mProvinceView.getValue());
			List<String> cities = mAreaBean.getAreaMap().get(province);
			// A province with no cities reports an empty city string.
			mCallback.getAreaCallBackData(province, cities.isEmpty() ? "" : cities.get(mCityView.getValue()));
		}
	}
}
