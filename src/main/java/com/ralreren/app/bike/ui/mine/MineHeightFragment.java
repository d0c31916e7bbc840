/*
 * Lets the user pick a height and save it. onCreateView inflates the layout, stops touches from
 * falling through and runs initView. initView reads User.get() into the user field, sets the
 * picker's unit mode, initial value and label, and wires the listener and save button. Each pick
 * is written into the label. Pressing save parses that label back into the user's height and sends
 * the profile through ApiHelper; success passes the user to User.add and finishes the activity,
 * and failure shows the error in a toast.
 */
package com.ralreren.app.bike.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.ApiHelper;
import com.ralreren.app.bike.typeface.TypefaceManager;
import com.ralreren.app.bike.ui.HostFragment;
import com.ralreren.app.bike.ui.view.HeightPickerView;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.ToastUtil;

@SuppressLint("NewApi")
public class MineHeightFragment extends Fragment implements HeightPickerView.HeightPickerViewListener,View.OnClickListener {
	public static final String TAG = "MineHeightFragment";

	private User user;
	private TextView mValue;
	private TextView mUnit;
	private HeightPickerView mPickerView;

	private View root;
	private Button mSave;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_mine_height, container, false);

		// Returning true consumes every touch on the root, so taps do not reach views lying
		// underneath this fragment's layout.
		root.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		initView();
		return root;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("NewApi")
	private void initView(){
		mSave  = (Button) root.findViewById(R.id.mine_save_btn);
		mValue = (TextView) root.findViewById(R.id.mine_height_value);
		mUnit = (TextView) root.findViewById(R.id.mine_height_unit);
		mPickerView = (HeightPickerView) root.findViewById(R.id.mine_height_pickView);
		mValue.setTypeface(TypefaceManager.fromApplication().getDinBold());
		mUnit.setTypeface(TypefaceManager.fromApplication().getDinBold());
		defaultUI();
		mPickerView.setHeightPickerViewListener(this);
		mSave.setOnClickListener(this);
	}

	private void defaultUI(){
		// user is dereferenced without a null check, so a user must already be stored before this
		// fragment is shown.
		user = User.get();
		// measurement unit 2 = english; picker takes 1 for english, 0 for metric
		if(user.getMeasurementUnit() == User.MEASURE_ENGLISH){
			mUnit.setText(R.string.height_unit_english);
			mPickerView.setMeasurement(HeightPickerView.BRITISH);
		}else{
			mUnit.setText(R.string.height_unit);
			mPickerView.setMeasurement(HeightPickerView.METRIC);
		}
		// The picker and the label start from the same stored height. The label uses DecimalUtils
		// formatting, while later picks write the raw float string.
		mPickerView.setHeightValue((float) user.getHeight());
		mValue.setText(DecimalUtils.format0_00Text(user.getHeight()));
	}

	@Override
	public void onHeightPicked(float height) {
		// The label text is the value saved later: a pick of 175.5f shows "175.5", which
		// Double.valueOf reads back as 175.5.
		mValue.setText(String.valueOf(height));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_mine_back:
				HostFragment mainFragment = ((HostFragment)getParentFragment());
				mainFragment.replaceSubFragment(R.id.personal_center_content, new MineContentFragment(), "MineContentFragment", -1);
				break;
			case R.id.mine_save_btn:
				// The height is changed on the in-memory user before the request, so if the
				// request fails the object keeps the new height and User.add is never called.
				user.setHeight(Double.valueOf(mValue.getText().toString()));
				 save();
			default:
				break;
		}
	}
	private void save(){
		BicyUser bicyUser = new BicyUser();
		bicyUser.setMeasureUnit(user.getMeasurementUnit());
		bicyUser.setWeight(user.getWeight());
		bicyUser.setHeight(user.getHeight());
		bicyUser.setGender(user.getGender());
		bicyUser.setAge(user.getAge());

		ApiHelper.setBicyUser(bicyUser, AppData.getUserID(), new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				User.add(user);
				// The callback can arrive after the fragment is detached, when getActivity()
				// returns null, so the finish and the toast are both guarded.
				if(getActivity() != null ){
				getActivity().finish();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				if(getActivity()!=null){
					ToastUtil.show(getActivity(), volleyError.getMessage());
				}
		}
	});
	}
}
