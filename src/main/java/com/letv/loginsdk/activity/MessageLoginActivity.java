/*
 * Runs the first step of SMS login: the user enters a phone number, can pick a country area, and
 * taps next to ask the server to send a code. initUI binds views and listeners, then initView
 * fills in the current area, a detected phone number, and which of back or close to show, using
 * two static flags set by lunch. getAuthCodeClick strips any country prefix the user typed and
 * sends the request. On success it opens MessageAuthCodeActivity, and certain error codes open a
 * verification-code dialog that retries the same request. onActivityResult takes a new country
 * choice or a finished login, and passes a finished login back up.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.AgreementBean;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.GSMInfo;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.VerificationCodeDialog;

public class MessageLoginActivity extends Activity implements View.OnClickListener {
	private ImageView mBackBtn, mCloseBtn, mImgTopIcon;
	private Button mShortRegisterBtn;

	private ClearEditText mMessageRegisterEt;
	private ImageView mRegisterPhoneCodeImageView;
	private RelativeLayout mRegisterPhoneCodeRelativeLayout;
	/**
	 * Defaults used until initView replaces them with the current area's id and flag image; the
	 * code keeps its leading zeros, as in "0086".
	 */
	private String mSelectedCountryCode = "0086";
	private String mCountryImageURL = "http://img.example/lc03_iscms/201512/29/17/52/d4e21d23a37843af9ecca4d501e71649.png";// 默认中国图片

	private TextView mServiceAgreementText;
	private TextView mServicePhoneText;
	private ImageView mImagePhoneNumber;
	private RelativeLayout mLayout;

	/**
	 * Image-verification answer and its cookie id, null until the VerificationCodeDialog callback
	 * sets them; they are sent with every later code request from this activity.
	 */
	private String mVerCookeid;
	private String mVerificationCode;
	/**
	 * Phone number as sent to the server, with any typed country prefix removed;
	 * MessageAuthCodeActivity receives the same value.
	 */
	private String mAccountName;

	/**
	 * Static, so the next onCreate reads the value from the most recent lunch call. lunch sets it
	 * right after startActivityForResult, which still works because the new activity is created
	 * only after the current call returns.
	 */
	private static boolean mGoBackAndCloseIsShowFlag = false;
	private LinearLayout mServicePhoneLayout;
	/**
	 * Set after a dialog-driven retry so that, if that retry fails again with a verification
	 * error, the server message is toasted as well as a new dialog shown.
	 */
	private boolean mShowVerficationToast = false;
	private TextView mPhoneNumberLine;
	/**
	 * When true, initView hides both back and close; each lunch overload writes it, and the
	 * two-argument one resets it to false.
	 */
	private static boolean mIsFirstPage = false;

	public static void lunch(Activity activity, boolean goBackAndCloseIsshow) {
		Intent intent = new Intent(activity, MessageLoginActivity.class);
		activity.startActivityForResult(intent, 0);
		mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
		mIsFirstPage = false;
	}

	public static void lunch(Activity activity, boolean goBackAndCloseIsshow,
			boolean isFirstPage) {
		Intent intent = new Intent(activity, MessageLoginActivity.class);
		activity.startActivityForResult(intent, 0);
		mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
		mIsFirstPage = isFirstPage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_login_activity);
		initUI();
	}

	private void initUI() {
		mPhoneNumberLine = (TextView) findViewById(R.id.phone_number_line_tv);
		mRegisterPhoneCodeRelativeLayout = (RelativeLayout) findViewById(R.id.message_register_phone_code_relativelayout);
		mRegisterPhoneCodeImageView = (ImageView) findViewById(R.id.message_phone_code_imageview);
		mBackBtn = (ImageView) findViewById(R.id.imageView_MessageLoginActivity_Back);
		mCloseBtn = (ImageView) findViewById(R.id.imageView_MessageLoginActivity_Close);
		mImgTopIcon = (ImageView) findViewById(R.id.top_icon);
		mMessageRegisterEt = (ClearEditText) findViewById(R.id.message_register_phone_number_et);
		mImagePhoneNumber = (ImageView) findViewById(R.id.phone_number_iamgeview);
		mShortRegisterBtn = (Button) findViewById(R.id.short_register_btn);
		mServicePhoneLayout = (LinearLayout) findViewById(R.id.service_phone_layout);
		mServicePhoneText = (TextView) findViewById(R.id.service_phonenumber);
		mServicePhoneText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
				| mServicePhoneText.getPaintFlags());

		mServiceAgreementText = (TextView) findViewById(R.id.click_service_agreement);
		mServiceAgreementText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG
				| mServiceAgreementText.getPaintFlags());
		mLayout = (RelativeLayout) findViewById(R.id.button_loading_layout);

		mServiceAgreementText.setOnClickListener(this);
		mServicePhoneText.setOnClickListener(this);
		mRegisterPhoneCodeRelativeLayout.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mCloseBtn.setOnClickListener(this);
		mShortRegisterBtn.setOnClickListener(this);

		// Registered before initView so that filling in a detected phone number there fires the
		// watcher and enables the next button.
		mMessageRegisterEt
				.addTextChangedListener(new LoginOnTextChangeListener());

		// Starts disabled to match an empty field; LoginOnTextChangeListener toggles it
		// afterwards.
		mShortRegisterBtn.setEnabled(false);
		mShortRegisterBtn.setBackgroundResource(R.drawable.btn_enable);

		initView();

	}

	private void initView() {
		// Replaces the field defaults with the area LetvUtils reports as current; the flag image
		// loads asynchronously, and a null bitmap leaves the layout's image in place.
		CountryAreaBeanList.CountryAreaBean areaBean = LetvUtils.getCurrentAreaInfo();
		mSelectedCountryCode = areaBean.getCountryAreaId();
		mCountryImageURL = areaBean.getCountryAreaImage();
		ImageSDCardCacheHelper.getInstance().loadImage(
				areaBean.getCountryAreaImage(),
				new ImageSDCardCacheHelper.ImageDownloadCallBack() {

					@Override
					public void onImageDownload(Bitmap bitmap) {
						if (bitmap != null) {
							mRegisterPhoneCodeImageView.setImageBitmap(bitmap);
						}
					}
				});
		String nativePhoneNumber = LetvUtils
				.getNativePhoneNumber(getApplicationContext());
		if (!TextUtils.isEmpty(nativePhoneNumber)) {
			mMessageRegisterEt.setText(nativePhoneNumber);
			mImagePhoneNumber.setImageDrawable(getResources().getDrawable(
					R.drawable.phone_input));
		}

		// On the first page neither button shows; otherwise the static flag picks close (true) or
		// back (false).
		if (!mIsFirstPage) {
			if (mGoBackAndCloseIsShowFlag) {
				mBackBtn.setVisibility(View.GONE);
				mCloseBtn.setVisibility(View.VISIBLE);
			} else {
				mBackBtn.setVisibility(View.VISIBLE);
				mCloseBtn.setVisibility(View.GONE);
			}
		} else {
			mBackBtn.setVisibility(View.GONE);
			mCloseBtn.setVisibility(View.GONE);
		}
		
        // Only these three language codes change the logo; any other value keeps the layout's
        // default.
        if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_cn);
        } else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)){
            mImgTopIcon.setImageResource(R.drawable.logo_hk);
        } else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)){
            mImgTopIcon.setImageResource(R.drawable.logo_en);
        }

		// The service phone line is made visible only for area CN; otherwise it keeps its layout
		// visibility.
		if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
			mServicePhoneLayout.setVisibility(View.VISIBLE);
		}

		// GSM info is only logged here, not sent with any request.
		GSMInfo getCurrentGSMInfo = LetvUtils.getGSMInfo(this);
		if (getCurrentGSMInfo != null) {
			LogInfo.log("ZSM getAuthCodeClick ==  "
					+ getCurrentGSMInfo.latitude + "  "
					+ getCurrentGSMInfo.longitude + "  "
					+ getCurrentGSMInfo.lac + "  " + getCurrentGSMInfo.cid);
		}

	}

	@Override
	public void onClick(View v) {
		// The country picker needs the network, so without it only a toast is shown.
		if (v == mRegisterPhoneCodeRelativeLayout) {
			DataReportUtil.getInstance().reportEvent(
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_flag",
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_flag");

			if (NetworkUtils.isNetworkAvailable()) {
				ChooseCountryAreaActivity.lunch(this, mCountryImageURL);
			} else {
				UITools.showToast(this, R.string.net_no);
			}
		} else if (v == mBackBtn || v == mCloseBtn) {
			this.finish();
		} else if (v == mShortRegisterBtn) {
			DataReportUtil.getInstance().reportEvent(
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_nextstep",
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_nextstep");
			// Text is cleared and the loading layout shown before validation; if validation fails
			// both are restored at once, otherwise getAuthCodeClick restores them.
			mShortRegisterBtn.setText("");
			mLayout.setVisibility(View.VISIBLE);
			if (checkMobileAndAuth()) {
				getAuthCodeClick();
			} else {
				mShortRegisterBtn.setText(R.string.next_step);
				mLayout.setVisibility(View.GONE);
			}

		} else if (v == mServicePhoneText) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL); // 指定dialer要执行的动作，跳到拨号界面
			intent.setData(Uri.parse("tel:400 555 0100"));
			startActivity(intent);
		}

		// The URL opens only when the response has status 1; any other result is dropped without a
		// message.
		if (v == mServiceAgreementText) {
			DataReportUtil.getInstance().reportEvent(
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_TNC",
					LetvLoginSdkManager.platName
							+ "_page_SMSlogin1_click_TNC");
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.hot_play_error_net_null);
			} else {
				GetResponseTask.getGetResponseTaskInstance()
						.getServiceAgreementAddress(
								new SimpleResponse<AgreementBean>() {
									@Override
									public void onNetworkResponse(
											VolleyRequest<AgreementBean> request,
											AgreementBean result,
											DataHull hull,
											VolleyResponse.NetworkResponseState state) {
										if (result != null
												&& result.getStatus() == 1) {
											LogInfo.log("YDD",
													"service agreement URL"
															+ result.getUrl());
											String url = result.getUrl();
											WebViewActivity
													.lunch(MessageLoginActivity.this,
															url);
										}
									}
								});

			}
		}

	}

	/**
	 * Returns false and turns the underline red when the trimmed number is empty; any non-empty
	 * text passes, with no format check.
	 */
	private boolean checkMobileAndAuth() {
		boolean flag = true;
		String mRegisterPhoneNumber = mMessageRegisterEt.getText().toString()
				.trim();
		if (TextUtils.isEmpty(mRegisterPhoneNumber)) {
			UITools.showToast(this, R.string.input_phone_num);
			mMessageRegisterEt.requestFocus();
			mPhoneNumberLine
					.setBackgroundResource(android.R.color.holo_red_light);
			flag = false;
		}

		return flag;
	}

	/**
	 * Without network the button is restored at once, since no callback will run. Otherwise the
	 * request runs asynchronously, and its callback restores the button before looking at the
	 * result, so the loading state ends on every response state.
	 */
	private void getAuthCodeClick() {
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(this, R.string.net_no);
			mShortRegisterBtn.setText(R.string.next_step);
			mLayout.setVisibility(View.GONE);
		} else {
			int countryCodelength = mSelectedCountryCode.length();
			// Drops the leading zeros. For "0086" the length is 4 and this gives "86".
			String onlyCountryCode = mSelectedCountryCode
					.replaceFirst("^0+", "");
			mAccountName = mMessageRegisterEt.getText().toString().trim();
			// Needs non-empty text, which checkMobileAndAuth ensures on the button path. Without
			// "+", a typed prefix equal to the full code is removed: with "0086", "00861234567"
			// becomes "1234567". With "+", the code without zeros is matched after the plus, so
			// "+861234567" also becomes "1234567". Text that does not match the code keeps its
			// prefix.
			if (!"+".equals(mAccountName.substring(0, 1))) {
				if (mAccountName.length() >= countryCodelength
						&& mSelectedCountryCode.equals(mAccountName.substring(
								0, countryCodelength))) {
					mAccountName = mAccountName.substring(countryCodelength);
					LogInfo.log("YDD", "mAccountName==" + mAccountName);
				}
			} else if ("+".equals(mAccountName.substring(0, 1))
					&& mAccountName.length() >= onlyCountryCode.length() + 1
					&& onlyCountryCode.equals(mAccountName.substring(1,
							onlyCountryCode.length() + 1))) {
				mAccountName = mAccountName.substring(onlyCountryCode.length() + 1);
			}

			// Numbers for "0086" are sent bare; others get the full zero-padded code prepended, so
			// area "0044" with typed "+447700" sends "00447700".
			GetResponseTask.getGetResponseTaskInstance()
					.getClientSendCodeTask(
							(mSelectedCountryCode.equals("0086") ? ""
									: mSelectedCountryCode) + mAccountName,
							mVerificationCode, mVerCookeid, "shortloginreg",
							new SimpleResponse<ClientSendCodeBean>() {
								@Override
								public void onNetworkResponse(
										VolleyRequest<ClientSendCodeBean> request,
										ClientSendCodeBean result,
										DataHull hull, VolleyResponse.NetworkResponseState state) {
									LogInfo.log("ZSM getAuthCodeClick ==  "
											+ state);
									mShortRegisterBtn.setText(R.string.next_step);
									mLayout.setVisibility(View.GONE);
									if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
										if (result != null) {
											// Status is compared as the string "1" here, unlike
											// the integer status check used for AgreementBean.
											if ("1".equals(result.getStatus())) {
												mShowVerficationToast = false;
												UITools.showToast(
														MessageLoginActivity.this,
														R.string.message_send_success);
												MessageAuthCodeActivity
														.lunch(MessageLoginActivity.this,
																false,
																(mSelectedCountryCode
																		.equals("0086") ? ""
																		: mSelectedCountryCode)
																		+ mAccountName,
																mVerificationCode,
																mVerCookeid);
											} else {
												// Error codes 1048 and 1037 show a
												// VerificationCodeDialog. Its callback stores the
												// entered code and cookie id, resends through
												// getAuthCodeClick, and then sets
												// mShowVerficationToast. Any other error shows the
												// server message and clears the flag.
												if (result.getErrorCode() == 1048
														|| result.getErrorCode() == 1037) {
													VerificationCodeDialog dialog = new VerificationCodeDialog(
															MessageLoginActivity.this,
															new VerificationCodeDialog.VerificationCodeDialogCallback() {
																@Override
																public void onclick(
																		String verificationCode,
																		String verCookeid) {
																	mVerificationCode = verificationCode;
																	mVerCookeid = verCookeid;
																	getAuthCodeClick();
																	mShowVerficationToast = true;
																}
															});
													dialog.show();
													// True only when this response answers a
													// dialog-driven retry, so the message appears only
													// for a second verification failure in a row.
													if (mShowVerficationToast) {
														mShowVerficationToast = false;
														UITools.showToast(
																MessageLoginActivity.this,
																result.getMessage());
													}
												} else {
													mShowVerficationToast = false;
													UITools.showToast(
															MessageLoginActivity.this,
															result.getMessage());
												}
											}
										}
									}

								}
							});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 8192 carries the chosen area's image URL and code under IMAGEDATA and
		// COUNTRYCODE. Both replace the current values used by later requests, and the flag image
		// reloads.
		if (resultCode == 8192) {
			Bundle bundle = data.getExtras();
			mCountryImageURL = bundle.getString("IMAGEDATA");
			mSelectedCountryCode = bundle.getString("COUNTRYCODE");
			ImageSDCardCacheHelper.getInstance().loadImage(mCountryImageURL,
					new ImageSDCardCacheHelper.ImageDownloadCallBack() {

						@Override
						public void onImageDownload(Bitmap bitmap) {
							if (bitmap != null) {
								mRegisterPhoneCodeImageView
										.setImageBitmap(bitmap);
							}
						}
					});
		}
		// Result code 250 reports a finished login: the UserBean extra goes to the registered
		// LoginSuccess callback, if there is one, and the same intent and code are passed to this
		// activity's caller before it closes.
		if (resultCode == 250) {
			LogInfo.log("ZSM login success onActivityResult ======== ");
			LoginSuccessCallBack mLoginSuccessCallBack = LoginSuccess
					.getInstance().getmLoginSuccessCallBack();
			if (mLoginSuccessCallBack != null) {
				mLoginSuccessCallBack.loginSuccessCallBack(
						LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS,
						(UserBean) data.getExtras().get("userBean"));
			}
			setResult(250, data);
			this.finish();
		}

	}

	/**
	 * Only afterTextChanged acts. A non-empty trimmed number switches the icon, underline and next
	 * button to the active style, and an empty one switches them back to disabled. Whitespace
	 * alone counts as empty.
	 */
	class LoginOnTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void afterTextChanged(Editable s) {
			String mPhoneNumber = mMessageRegisterEt.getText().toString()
					.trim();
			if (!TextUtils.isEmpty(mPhoneNumber)) {
				mImagePhoneNumber.setImageDrawable(getResources().getDrawable(
						R.drawable.phone_input));
				mPhoneNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
				mShortRegisterBtn.setEnabled(true);
				mShortRegisterBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
				mShortRegisterBtn.setTextColor(getResources().getColor(
						R.color.letv_color_ffffff));
			} else {
				mImagePhoneNumber.setImageDrawable(getResources().getDrawable(
						R.drawable.phone));
				mShortRegisterBtn.setEnabled(false);
				mShortRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
				mShortRegisterBtn.setTextColor(getResources().getColor(
						R.color.login_color_8dc6ed));
			}
		}

	}

}
