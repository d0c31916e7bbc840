/*
 * Shows the light settings screen with five toggles: auto start, front, back, front width and back
 * width. Their indexes 0 to 4 are shared with AppData.getLight and ApiHelper.getBicycleLight. A
 * click only sends a request for the opposite of the stored state. The toggle image changes when a
 * "light<n>" preference changes, through a listener registered in onCreateView and removed in
 * onDestroyView. The screen takes over the activity's header, showing a title and the back button
 * and hiding the bottom tab, and that back button puts the control screen back into the parent's
 * container.
 */
package com.ralreren.app.bike.ui.device;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.ui.MainActivity;

public class DeviceViewSettingLightFragment extends Fragment
		implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	public static final String TAG = "DeviceViewSettingLightFragment";

	public static final boolean STATE_SELECTED = true;
	public static final boolean STATE_UNSELECTED = false;

	private View root;
	private ImageView mAutoStartCb;
	private ImageView mFrontCb;
	private ImageView mBackCb;
	private ImageView mFrontWidthCb;
	private ImageView mBackWidthCb;
	/**
	 * The element order fixes each toggle's light index; initView stores the real views into these
	 * five slots.
	 */
	private ImageView[] lightCheckBoxes = new ImageView[]{mAutoStartCb, mFrontCb, mBackCb, mFrontWidthCb, mBackWidthCb, };

	private ImageButton mBack;
	private TextView mHeadSetting;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_setting_light, container, false);
		// This listener is removed in onDestroyView, so it is active only while this screen's view
		// exists.
		AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void setHead() {
		mHeadSetting = (TextView)getActivity().findViewById(R.id.personal_main_text_dc);
		mHeadSetting.setVisibility(View.VISIBLE);
		mHeadSetting.setText(R.string.setting_light_title);
		// The shared header back button now sends its clicks to this fragment, where the
		// personal_mine_back_dc case handles them.
		mBack = (ImageButton)getActivity().findViewById(R.id.personal_mine_back_dc);
		mBack.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(this);
	}

	private void initView() {
		setHead();
		mAutoStartCb = (ImageView) root.findViewById(R.id.mine_light_autoStartCb);
		mFrontCb = (ImageView) root.findViewById(R.id.mine_light_frontCb);
		mBackCb = (ImageView) root.findViewById(R.id.mine_light_backCb);
		mFrontWidthCb = (ImageView) root.findViewById(R.id.mine_light_frontWidthCb);
		mBackWidthCb = (ImageView) root.findViewById(R.id.mine_light_backWidthCb);
		lightCheckBoxes[0] = mAutoStartCb;
		lightCheckBoxes[1] = mFrontCb;
		lightCheckBoxes[2] = mBackCb;
		lightCheckBoxes[3] = mFrontWidthCb;
		lightCheckBoxes[4] = mBackWidthCb;
		// Each toggle i, from 0 to 4, gets its first image from the stored state of light i and
		// routes its clicks to onClick.
		for(int i=0; i<lightCheckBoxes.length; i++) {
			setCheckBox(lightCheckBoxes[i], AppData.getLight(i ));
			lightCheckBoxes[i].setOnClickListener(this);
		}

		((MainActivity)getActivity()).hideBottomTab();
	}

	private void setLight(int index) {
		// Sends the negated stored state for this index. Success changes nothing here, because the
		// image follows the preference change instead.
		ApiHelper.getBicycleLight(AppData.getBicycleId(), index, !AppData.getLight(index), new ResponseListener<Object>() {
			@Override
			protected void onSuccess(Object data) {

			}
		});
	}

	/**
	 * A true state shows mine_measure_default and a false state shows mine_measure_pressed. The
	 * tag always ends equal to state, because the last setTag overwrites the value set in the
	 * branch.
	 */
	private void setCheckBox(ImageView view, boolean state) {
		if (state) {
			view.setImageResource(R.drawable.mine_measure_default);
			view.setTag(Boolean.valueOf(false));
		} else {
			view.setImageResource(R.drawable.mine_measure_pressed);
			view.setTag(Boolean.valueOf(true));
		}
		view.setTag(Boolean.valueOf(state));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_light_autoStartCb:
			setLight(0);
			break;
		case R.id.mine_light_frontCb:
			setLight(1);
			break;
		case R.id.mine_light_backCb:
			setLight(2);
			break;
		case R.id.mine_light_frontWidthCb:
			setLight(3);
			break;
		case R.id.mine_light_backWidthCb:
			setLight(4);
			break;
		case R.id.personal_mine_back_dc:
			// Leaving the screen replaces it with a new control screen, which hides the header
			// title and back button again.
			HostFragment mainFragment = (HostFragment) DeviceViewSettingLightFragment.this.getParentFragment();
			mainFragment.replaceSubFragment(R.id.device_view_content,
					new DeviceViewControlFragment(), "DeviceViewControlFragment", -1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		int index;
		// For example, "light3" gives charAt(5) = '3', and '3' - '0' is 3, which refreshes
		// mFrontWidthCb. A non-digit such as 'x' gives 72, which fails the range check and is
		// ignored.
		if(key.indexOf("light") == 0) {
			// the digit after the "light" prefix is the light index
			index = (int)((char)key.charAt("light".length()) - '0');
			if(index >=0 && index < lightCheckBoxes.length) {
				setCheckBox(lightCheckBoxes[index], AppData.getLight(index));
			}
		}
	}
}
