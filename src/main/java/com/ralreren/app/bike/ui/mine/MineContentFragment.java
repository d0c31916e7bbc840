/*
 * Shows the profile settings screen: unit and gender switches, height, weight, area, a bind/unbind
 * bicycle button, and entries that open other screens. Values come from stored preferences through
 * AppData and from User.get(). The view is refreshed when a watched preference key changes or when
 * a local USER_UPDATE broadcast arrives; both paths lead to loadData and then alterUserInfo.
 * Toggling unit or gender changes the in-memory user and sends it through HttpHelper.setBicyUser.
 * On a "success" body the user is stored with User.add; otherwise the stored user is reloaded, so
 * the switches return to their saved state. Height, weight and area are edited in separate dialog
 * fragments.
 */
package com.ralreren.app.bike.ui.mine;

import activity.CaptureActivity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.app.bike.R;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.ui.mine.activity.BiuOrderActivity;
import com.ralreren.app.bike.ui.mine.activity.BiuTrackActivity;
import com.ralreren.app.bike.ui.mine.activity.RoadBookActivity;
import com.ralreren.app.bike.utils.DecimalUtils;
import com.ralreren.app.bike.utils.DialogUtils;
import com.ralreren.app.bike.utils.FastClickUtils;
import com.ralreren.app.bike.utils.InformationUtil;
import com.ralreren.app.bike.utils.NetWorkUtil;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.UIUtils;

public class MineContentFragment extends Fragment implements
		View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
	public static final String TAG = MineContentFragment.class.getSimpleName();

	/**
	 * Inflated once and kept, so later onCreateView calls return this same view instead of
	 * inflating again.
	 */
	private View root;
	private RelativeLayout mArea, mHeight, mWeight;
	private TextView mAreaText, mHeightText, mWeightText;

	private RelativeLayout mBiuOrder, mBiuTrack, mRideRoute;

	/**
	 * Starts as an empty User so the click handlers have an object before defaultUI or loadData
	 * replaces it.
	 */
	private User user = new User();
	private TextView mMetric, mEnglish;
	private TextView mMan, mWomen;
	private Button mMeasure, mSex;
	/**
	 * Values for `type`; save's callback reads that field when the server answers, so it reflects
	 * the most recent toggle at that moment.
	 */
	private static final int TYPE_UNIT = 1;
	private static final int TYPE_SEX = 2;
	private int type;

	private Button mBindBicycle;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (root == null) {
			root = inflater.inflate(R.layout.fragment_mine_main, container,
					false);
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Adds the flag to the host activity's window on every resume.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Pairs with the unregister calls in onDestroyView; callbacks go to
		// onSharedPreferenceChanged.
		AppData.getAppData().registerOnSharedPreferenceChangeListener(this);
		initView();
	}

	private void initView() {
		mArea = (RelativeLayout) root.findViewById(R.id.mine_main_area);
		mAreaText = (TextView) root.findViewById(R.id.biu_area);
		mHeight = (RelativeLayout) root.findViewById(R.id.mine_main_height);
		mWeight = (RelativeLayout) root.findViewById(R.id.mine_main_weight);

		mMeasure = (Button) root.findViewById(R.id.personal_unit);
		mSex = (Button) root.findViewById(R.id.personal_sex);

		mHeightText = (TextView) root.findViewById(R.id.personal_height_number);
		mWeightText = (TextView) root.findViewById(R.id.personal_weight_number);
		mBiuOrder = (RelativeLayout) root.findViewById(R.id.mine_main_order);
		mBiuTrack = (RelativeLayout) root.findViewById(R.id.mine_main_track);
		mRideRoute = (RelativeLayout) root.findViewById(R.id.mine_main_ride);

		mMetric = (TextView) root.findViewById(R.id.personal_unit_txt1);
		mEnglish = (TextView) root.findViewById(R.id.personal_unit_txt2);
		mMan = (TextView) root.findViewById(R.id.personal_sex_txt1);
		mWomen = (TextView) root.findViewById(R.id.personal_sex_txt2);

		mBindBicycle = (Button) root.findViewById(R.id.mine_bind_bicycle);

		// Both calls read AppData and write into the views found above, so they must run after
		// every findViewById.
		bindBicycle();
		defaultUserInfo();
		// The order and ride rows are hidden, but their click listeners are still attached below.
		mBiuOrder.setVisibility(View.GONE);
		mRideRoute.setVisibility(View.GONE);

		mMeasure.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mHeight.setOnClickListener(this);
		mWeight.setOnClickListener(this);
		mArea.setOnClickListener(this);
		mBiuOrder.setOnClickListener(this);
		mBindBicycle.setOnClickListener(this);
		mBiuTrack.setOnClickListener(this);
		mRideRoute.setOnClickListener(this);

		// defaultUI sets the switches synchronously from User.get(); loadData then refreshes them
		// again from a background read.
		defaultUI();
		loadData();

		// LocalBroadcastManager delivers only broadcasts sent inside this app process; the
		// receiver is removed in onDestroyView.
		lbm = LocalBroadcastManager.getInstance(UIUtils.getContext());
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.ralreren.app.bike.utils.USER_UPDATE");
		lbm.registerReceiver(mReceiver, mIntentFilter);
	}

	private LocalBroadcastManager lbm;
	/**
	 * Any USER_UPDATE broadcast re-reads the user and redraws the height, weight and switches.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.ralreren.app.bike.utils.USER_UPDATE")) {
				loadData();
			}
		}
	};

	/**
	 * Gender 0 and the English unit are passed as true to setImage. Area text maps "china",
	 * "america" and "other" to strings; null or any other value clears it.
	 */
	private void defaultUI() {
		user = User.get();
		setImage(TYPE_SEX, (user.getGender() == 0));
		setImage(TYPE_UNIT, (user.getMeasurementUnit() == User.MEASURE_ENGLISH));

		String area = AppData.getArea();
		if (area != null) {
			if (TextUtils.equals(area, "china")) {
				mAreaText.setText(UIUtils.getString(R.string.mine_area_china));
			} else if (TextUtils.equals(area, "america")) {
				mAreaText.setText(UIUtils
						.getString(R.string.mine_area_north_america));
			} else if (TextUtils.equals(area, "other")) {
				mAreaText.setText(UIUtils.getString(R.string.mine_area_other));
			} else {
				mAreaText.setText("");
			}
		} else {
			mAreaText.setText("");
		}

	}

	/**
	 * `result` picks both the switch drawable and which label is black, with the other label
	 * green. The mapping is reversed between the types: for sex, true means switch_l with the man
	 * label black; for unit, true means switch_r with the metric label green and the English label
	 * black.
	 */
	private void setImage(int type, boolean result) {
		if (type == TYPE_SEX) {
			mSex.setBackgroundResource(result ? R.drawable.switch_l
					: R.drawable.switch_r);
			mMan.setTextColor(result ? UIUtils.getColor(R.color.biu_black)
					: UIUtils.getColor(R.color.biu_green));
			mWomen.setTextColor(result ? UIUtils.getColor(R.color.biu_green)
					: UIUtils.getColor(R.color.biu_black));
		} else if (type == TYPE_UNIT) {
			mMeasure.setBackgroundResource(result ? R.drawable.switch_r
					: R.drawable.switch_l);
			mMetric.setTextColor(result ? UIUtils.getColor(R.color.biu_green)
					: UIUtils.getColor(R.color.biu_black));
			mEnglish.setTextColor(result ? UIUtils.getColor(R.color.biu_black)
					: UIUtils.getColor(R.color.biu_green));
		}
	}

	/**
	 * TextUtils.isEmpty is true for both null and "", so a missing bicycle id shows the bind text
	 * on the default background. Any other id shows the unbind text.
	 */
	private void bindBicycle() {
		if (TextUtils.isEmpty(AppData.getBicycleId())) {
			mBindBicycle.setBackgroundResource(R.drawable.ic_button_back_default);
			mBindBicycle.setTextColor(getResources().getColor(
					android.R.color.black));
			mBindBicycle.setText(getResources().getString(
					R.string.click_bind_bicycle));
		} else {
			mBindBicycle.setBackgroundResource(R.drawable.ic_button_pressed);
			mBindBicycle.setTextColor(getResources().getColor(R.color.white));
			mBindBicycle.setText(getResources().getString(
					R.string.click_unbind_bicycle));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
		// lbm is set only in initView, which runs from onActivityCreated.
		lbm.unregisterReceiver(mReceiver);
		AppData.getAppData().unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Builds the height and weight texts from stored preferences, where -1 means not entered. If
	 * the stored unit is neither metric nor English, both texts are left unchanged.
	 */
	private void defaultUserInfo() {
		int userMeasure = AppData.getUserMeasure();

		if (userMeasure == User.MEASURE_METRIC) {
			if (AppData.getUserHeight() == -1) {
				mHeightText.setText(getString(R.string.not_input));
			} else {
				mHeightText.setText(DecimalUtils.format0_0Text(
						AppData.getUserHeight())
						+ " "
						+ UIUtils.getString(R.string.height_unit));
			}
			if (AppData.getUserWeight() == -1) {
				mWeightText.setText(getString(R.string.not_input));
			} else {
				mWeightText.setText(DecimalUtils.format0_0Text(
						AppData.getUserWeight())
						+ " "
						+ UIUtils.getString(R.string.weight_unit));
			}
		} else if (userMeasure == User.MEASURE_ENGLISH) {
			if (AppData.getUserHeight() == -1) {
				mHeightText.setText(getString(R.string.not_input));
			} else {
				// English height is stored in whole inches after truncation: for example, 70.9
				// becomes 70, which is shown as 5 and 10 with the two English unit strings.
				int height = (int) AppData.getUserHeight();
				int ft = height / 12;
				int in = height % 12;
				mHeightText.setText(ft
						+ " "
						+ UIUtils
								.getString(R.string.height_unit_english2)
						+ " " + in + " "
						+ UIUtils.getString(R.string.height_unit_english));
			}
			if (AppData.getUserWeight() == -1) {
				mWeightText.setText(getString(R.string.not_input));
			} else {
				mWeightText.setText(DecimalUtils.format0_0Text(
						AppData.getUserWeight())
						+ " "
						+ UIUtils.getString(R.string.weight_unit_english));
			}
		}
	}

	/**
	 * Unlike defaultUserInfo, a height or weight of 0 or -1 leaves the previous text in place
	 * instead of showing not_input. A gender other than 0 or 1 leaves the sex switch unchanged.
	 */
	private void alterUserInfo(User user) {
		this.user = user;
		if (user.getMeasurementUnit() == User.MEASURE_METRIC) {// 公制
			if (user.getHeight() > 0) {
				mHeightText.setText(DecimalUtils.format0_0Text(user.getHeight())
						+ " " + UIUtils.getString(R.string.height_unit));
			}
			if (user.getWeight() > 0) {
				mWeightText.setText(DecimalUtils.format0_0Text(user.getWeight())
						+ " " + UIUtils.getString(R.string.weight_unit));
			}
			// Same look as setImage(TYPE_UNIT, false): the metric label is black, English is
			// green.
			mMeasure.setBackgroundResource(R.drawable.switch_l);
			mMetric.setTextColor(UIUtils.getColor(R.color.biu_black));
			mEnglish.setTextColor(UIUtils.getColor(R.color.biu_green));
		} else if (user.getMeasurementUnit() == User.MEASURE_ENGLISH) {
			if (user.getHeight() > 0) {
				int height = (int) user.getHeight();
				int ft = height / 12;
				int in = height % 12;
				mHeightText.setText(ft
						+ " "
						+ UIUtils
								.getString(R.string.height_unit_english2)
						+ " " + in + " "
						+ UIUtils.getString(R.string.height_unit_english));
			}
			if (user.getWeight() > 0) {
				mWeightText.setText(DecimalUtils.format0_0Text(user.getWeight())
						+ " " + UIUtils.getString(R.string.weight_unit_english));
			}
			mMeasure.setBackgroundResource(R.drawable.switch_r);
			mMetric.setTextColor(UIUtils.getColor(R.color.biu_green));
			mEnglish.setTextColor(UIUtils.getColor(R.color.biu_black));
		}

		if (user.getGender() == 0) {
			mSex.setBackgroundResource(R.drawable.switch_l);
			mMan.setTextColor(UIUtils.getColor(R.color.biu_black));
			mWomen.setTextColor(UIUtils.getColor(R.color.biu_green));
		} else if (user.getGender() == 1) {
			mSex.setBackgroundResource(R.drawable.switch_r);
			mMan.setTextColor(UIUtils.getColor(R.color.biu_green));
			mWomen.setTextColor(UIUtils.getColor(R.color.biu_black));
		}

	}

	/**
	 * User.get() runs on a background thread, and the result is applied on the main thread in
	 * onPostExecute.
	 */
	@SuppressLint("InlinedApi")
	private void loadData() {
		new AsyncTask<Void, Void, User>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected User doInBackground(Void... params) {
				return User.get();
			}

			@Override
			protected void onPostExecute(User result) {
				if (result != null) {
					user = result;
				}
				// Runs even when the read returned null, redrawing from the user already held.
				alterUserInfo(user);
			}

		}.execute();
	}

	@Override
	public void onClick(View view) {
		// Clicks do nothing unless this fragment is nested in a parent fragment; a parent of
		// another type makes the cast throw ClassCastException.
		MineFragment pFragment = (MineFragment) this.getParentFragment();
		if (pFragment == null) {
			return;
		}
		switch (view.getId()) {

		case R.id.mine_bind_bicycle:
			if (TextUtils.isEmpty(AppData.getBicycleId())) {
				// 扫一扫
				Intent openCameraIntent = new Intent(getActivity(),
						CaptureActivity.class);
				// Started on the activity, so the result with request code 3 goes to the host
				// activity's onActivityResult, not to this fragment.
				getActivity().startActivityForResult(openCameraIntent, 3);
			} else {
				// When offline, tapping unbind does nothing and shows no message.
				if (NetWorkUtil.isConnected(UIUtils.getContext())) {
					String tip = UIUtils.getString(R.string.bike_unbind_tip);
					DialogUtils.showConfirmDialog(getActivity(), tip,
							new DialogUtils.DialogConfirmInter() {

								@Override
								public void onOk() {
									InformationUtil.unBind(getActivity());
								}

								@Override
								public void onCancel() {
								}
							});
				}
			}
			break;

		case R.id.personal_unit: {
			if (!FastClickUtils.isFastDoubleClick()) {
				type = TYPE_UNIT;
				// Flips the unit, then converts the stored values in place for the new unit,
				// keeping -1 as not entered. Example: 70 kg becomes 70 × 2.2046226218488 ≈ 154.32
				// lb, and 175 cm becomes 175 × 0.3937008 ≈ 68.9 in. Going back, pounds ×
				// 0.45359237 gives kilograms and inches × 2.54 gives centimetres.
				user.setMeasurementUnit(user.getMeasurementUnit() == User.MEASURE_METRIC ? User.MEASURE_ENGLISH : User.MEASURE_METRIC);
				user.setWeight(user.getWeight() == -1 ? -1 : (user.getMeasurementUnit() == User.MEASURE_METRIC ? user.getWeight() * 0.45359237
						: user.getWeight() * 2.2046226218488));
				user.setHeight(user.getHeight() == -1 ? -1 : (user.getMeasurementUnit() == User.MEASURE_METRIC ? user.getHeight() * 2.54
						: user.getHeight() * 0.3937008));

				// The switch is not redrawn here; save's callback redraws it after the server
				// answers, or reloads the user on failure.
				save();
			}
		}
			break;
		case R.id.mine_main_height: {
			if (!FastClickUtils.isFastDoubleClick()) {
				// The dialog follows the stored unit preference, not the in-memory user; for any
				// other unit value no dialog opens.
				int userMeasure = AppData.getUserMeasure();

				if (userMeasure == User.MEASURE_METRIC) {
					HeightDialogFragment heightFragment = new HeightDialogFragment();
					heightFragment.show(getFragmentManager(),
							"HeightDialogFragment");
				} else if (userMeasure == User.MEASURE_ENGLISH) {
					HeightDialogFragment2 heightDialogFragment2 = new HeightDialogFragment2();
					heightDialogFragment2.show(getFragmentManager(),
							"HeightDialogFragment2");
				}
				// This break leaves the switch; the outer break handles the fast double-click
				// case.
				break;
			}
		}
			break;
		case R.id.mine_main_weight: {
			if (!FastClickUtils.isFastDoubleClick()) {
				WeightDialogFragment weightFragment = new WeightDialogFragment();
				weightFragment
						.show(getFragmentManager(), "WeightDialogFragment");
				break;
			}
		}
			break;
		case R.id.personal_sex: {
			if (!FastClickUtils.isFastDoubleClick()) {
				type = TYPE_SEX;
				// Any gender other than 0 becomes 0, and 0 becomes 1.
				user.setGender(user.getGender() == 0 ? 1 : 0);
				save();
			}
		}
			break;
		case R.id.mine_main_area: {
			if (!FastClickUtils.isFastDoubleClick()) {
				AreaDialogFragment areaFragment = new AreaDialogFragment();
				areaFragment.show(getFragmentManager(), "AreaDialogFragment");
			}
		}
			break;
		// This row is hidden in initView, so the case only runs if it is shown again.
		case R.id.mine_main_order: {
			getActivity().startActivity(
					new Intent(getActivity(), BiuOrderActivity.class));
		}
			break;
		case R.id.mine_main_ride: {
			getActivity().startActivity(
					new Intent(getActivity(), RoadBookActivity.class));
		}
			break;
		case R.id.mine_main_track: {
			getActivity().startActivity(
					new Intent(getActivity(), BiuTrackActivity.class));
		}
			break;

		}

	}

	/**
	 * Copies five fields of the current user into a BicyUser for the request. The callback reads
	 * `user` and `type` as they are when the response arrives.
	 */
	private void save() {
		BicyUser bicyUser = new BicyUser();
		bicyUser.setMeasureUnit(user.getMeasurementUnit());
		bicyUser.setWeight(user.getWeight());
		bicyUser.setHeight(user.getHeight());
		bicyUser.setGender(user.getGender());
		bicyUser.setAge(user.getAge());
		HttpHelper.setBicyUser(bicyUser, new HttpCallback<String>() {

			@Override
			protected void onSuccess(String data) {
				// Only the exact body "success" counts. Any other body reloads the stored user and
				// shows no message.
				if (TextUtils.equals(data, "success")) {
					switch (type) {
					case TYPE_UNIT:
						// Same mapping as setImage(TYPE_UNIT, English): English gives switch_r
						// with the metric label green.
						mMeasure.setBackgroundResource(user.getMeasurementUnit() == User.MEASURE_ENGLISH ? R.drawable.switch_r
								: R.drawable.switch_l);
						mMetric.setTextColor(user.getMeasurementUnit() == User.MEASURE_ENGLISH ? UIUtils
								.getColor(R.color.biu_green) : UIUtils
								.getColor(R.color.biu_black));
						mEnglish.setTextColor(user.getMeasurementUnit() == User.MEASURE_ENGLISH ? UIUtils
								.getColor(R.color.biu_black) : UIUtils
								.getColor(R.color.biu_green));
						break;
					case TYPE_SEX:
						mSex.setBackgroundResource(user.getGender() != 0 ? R.drawable.switch_r
								: R.drawable.switch_l);
						mWomen.setTextColor(user.getGender() == 0 ? UIUtils
								.getColor(R.color.biu_green) : UIUtils
								.getColor(R.color.biu_black));
						mMan.setTextColor(user.getGender() == 0 ? UIUtils
								.getColor(R.color.biu_black) : UIUtils
								.getColor(R.color.biu_green));
						break;
					}
					// The user is kept locally only after the server accepts it.
					User.add(user);
				} else {
					loadData();
				}
			}

			@Override
			protected void onError() {
				// After the toast, reloading the stored user undoes the toggle and any unit
				// conversion made in onClick.
				ToastUtil.show(UIUtils.getContext(),
						UIUtils.getString(R.string.net_error));
				loadData();
			}

		});
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// "bicycle_id" redraws the bind button. The four user keys reload the user asynchronously,
		// and "area_from" redraws the area text with the same mapping as defaultUI.
		if (key.compareTo("bicycle_id") == 0) {
			bindBicycle();
		}
		if (key.equals("user_measure") || key.equals("user_height") || key.equals("user_weight") || key.equals("user_gender")) {
			loadData();
		}
		if (key.equals("area_from")) {
			String area = AppData.getArea();
			if (TextUtils.equals(area, "china")) {
				mAreaText.setText(UIUtils.getString(R.string.mine_area_china));
			} else if (TextUtils.equals(area, "america")) {
				mAreaText.setText(UIUtils
						.getString(R.string.mine_area_north_america));
			} else if (TextUtils.equals(area, "other")) {
				mAreaText.setText(UIUtils.getString(R.string.mine_area_other));
			} else {
				mAreaText.setText("");
			}
		}
	}

}
