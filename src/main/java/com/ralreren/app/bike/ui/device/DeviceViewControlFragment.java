/*
 * Runs the device control screen, which has lock, alert, light and position buttons, as a child of
 * a HostFragment. The lock and alert labels are read from AppData when the view is set up. After
 * that they change only through the shared-preference listener, which initView registers and
 * onDestroyView removes. The lock and alert clicks send toggle requests through ApiHelper and
 * never change a label themselves. The light button swaps this screen for the light settings
 * screen in the parent's device_view_content container. The position button asks for the bike
 * position and opens PositionViewActivity on success, while the activity's shared header title and
 * back button are hidden.
 */
package com.ralreren.app.bike.ui.device;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.Response;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.http.ResponseListener;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.ui.MainActivity;
import com.ralreren.app.bike.ui.antitheft.PositionViewActivity;

import io.teldalio.common.http.InvocationError;

public class DeviceViewControlFragment extends Fragment
		implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private View root;
	public static final String TAG = "DeviceViewControlFragment";
	private TextView mHeadSetting;
	private ImageButton mBack;
	private Button btnLg = null;
	private Button btnLc = null;
	private Button btnAl = null;
	private Button btnPs = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept so initView can look up the buttons in it once the activity
		// exists.
		root = inflater.inflate(R.layout.fragment_device_view_control, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here, not in onCreateView, because it looks up views in the activity's
		// layout and casts the activity to MainActivity.
		initView();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		mHeadSetting = (TextView)getActivity().findViewById(R.id.personal_main_text_dc);
		mHeadSetting.setVisibility(View.INVISIBLE);
		mBack = (ImageButton)getActivity().findViewById(R.id.personal_mine_back_dc);
		mBack.setVisibility(View.GONE);
		btnLc = (Button) root.findViewById(R.id.button_lock);
		btnAl = (Button) root.findViewById(R.id.button_alert);
		btnLg = (Button) root.findViewById(R.id.button_light);
		btnPs = (Button) root.findViewById(R.id.button_position);
		// The two labels follow opposite rules: a stored lock of true shows lock_on, but a stored
		// alert of true shows alert_off.
		btnLc.setText(AppData.getLock()? getString(R.string.lock_on):getString(R.string.lock_off));
		btnLc.setOnClickListener(this);
		btnAl.setText(AppData.getAlert()? getString(R.string.alert_off):getString(R.string.alert_on));
		btnAl.setOnClickListener(this);
		btnLg.setOnClickListener(this);
		btnPs.setOnClickListener(this);
		((MainActivity)getActivity()).showBottomTab();
		// Registration comes after the button lookups, so onSharedPreferenceChanged always finds
		// btnLc and btnAl set; onDestroyView unregisters it so the listener does not outlive the
		// view.
		AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other view ID is ignored.
		switch (v.getId()) {
		case R.id.button_lock:
			if(btnLc != null) {
				btnLc.setEnabled(false);
			}
			// Requests the opposite of the stored lock state. The label is not set from this
			// callback; it changes only when the "lock" preference changes. The button stays
			// disabled until a response or an error arrives.
			ApiHelper.getBicycleLock(AppData.getBicycleId(), !AppData.getLock(), new ResponseListener<Object>() {
				@Override
				protected void onSuccess(Object data) {

				}

				@Override
				public void onResponse(Response<Object> reponse) {
					if(btnLc != null) {
						btnLc.setEnabled(true);
					}
				}

				@Override
				public void onErrorResponse(InvocationError error) {
					if(btnLc != null) {
						btnLc.setEnabled(true);
					}
					super.onErrorResponse(error);
				}
			});
			break;
		case R.id.button_alert:
			if(btnAl != null) {
				btnAl.setEnabled(false);
			}
			// Asks for the opposite of the stored alert state. Every callback re-enables the
			// button, so it comes back whichever path the listener takes, and the label changes
			// only through the "alert" preference.
			ApiHelper.getBicycleAlert(AppData.getBicycleId(), !AppData.getAlert(), new ResponseListener<Object>() {
				@Override
				protected void onSuccess(Object data) {
					if(btnAl != null) {
						btnAl.setEnabled(true);
					}
				}

				@Override
				public void onResponse(Response<Object> reponse) {
					if(btnAl != null) {
						btnAl.setEnabled(true);
					}
					super.onResponse(reponse);
				}

				@Override
				public void onErrorResponse(InvocationError error) {
					if(btnAl != null) {
						btnAl.setEnabled(true);
					}
					super.onErrorResponse(error);
				}
			});
			break;
		case R.id.button_light:
			// The cast requires this fragment to be hosted as a child of a HostFragment, as
			// DeviceViewFragment does in its onCreate.
			HostFragment mainFragment = (HostFragment) DeviceViewControlFragment.this.getParentFragment();
			mainFragment.replaceSubFragment(R.id.device_view_content,
					new DeviceViewSettingLightFragment(), "DeviceViewSettingLightFragment", -1);
			break;
		case R.id.button_position:
			// Nothing is shown on a response or an error beyond the listener's default handling;
			// only a success opens the position screen, with DeviceViewFragment's request code.
			ApiHelper.requestBicyclePosition(AppData.getBicycleId(), true, new ResponseListener<Object>() {
				@Override
				protected void onSuccess(Object data) {
					Intent startalert = new Intent(getActivity(), PositionViewActivity.class);
					startActivityForResult(startalert, DeviceViewFragment.REQUEST_CODE_POSITION);
				}

				@Override
				public void onResponse(Response<Object> reponse) {
					super.onResponse(reponse);
				}

				@Override
				public void onErrorResponse(InvocationError error) {
					super.onErrorResponse(error);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys must match exactly, and only "lock" and "alert" are handled. Each label is rebuilt
        // with the same rule initView uses, so a stored lock of false shows lock_off.
        if(key.compareTo("lock") == 0){
            btnLc.setText(AppData.getLock()? getString(R.string.lock_on) : getString(R.string.lock_off));
        } else if(key.compareTo("alert") == 0) {
            btnAl.setText(AppData.getAlert()? getString(R.string.alert_off) : getString(R.string.alert_on));
        }
	}
}
