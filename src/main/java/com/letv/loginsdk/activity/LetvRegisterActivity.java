/*
 * Runs the first sign-up screen. The user types a phone number (or, outside the CN area, an
 * email), can pick a country code, and taps next. Next asks the server whether the account is
 * already taken and, if it is free, opens LetvRegisterPasswordActivity. A text watcher keeps the
 * next button, the input icon and the country-code row in step with what is typed. The country
 * code and flag URL start from the current area info and are replaced by the country picker's
 * result. When a later screen returns result code 250, the stored login success callback is told
 * and this screen finishes with that same result.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import com.letv.loginsdk.bean.ChechMobBean;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.DataHull;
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

/**
 * 注册
 */
public class LetvRegisterActivity extends Activity implements View.OnClickListener {

    /**
     * Underline below the input: checkMobile turns it red on empty input, and the text watcher
     * sets it back to grey once text is entered.
     */
    private TextView mPhoneNumberLine;

    /**
     * Together with mMessageRegisterIv, opens SMS registration; both are made visible only when
     * the current area is CN.
     */
    private TextView mMessageRegisterTv;

    private ImageView mMessageRegisterIv;

    /**
     * Holds a phone number or an email; its trimmed text is what the check requests send.
     */
    private ClearEditText mPhoneNumberEt;

    /**
     * Icon beside the input; initView and the watcher swap it between the phone/account drawables
     * and their "_input" variants.
     */
    private ImageView mImagePhoneNumber;

    /**
     * Disabled in initUI until text is entered. While a check request runs it is also disabled
     * with empty text and the loading layout shown.
     */
    private Button mRegisterBtn;

    private ImageView mBackImageView;

    /** 代表注册页面是否显示返回和关闭 中 的关闭按钮 */
    private static boolean mGoBackAndCloseIsShowFlag;

    /**
     * Account sent to the mobile check, built in checkMobileExit from the trimmed input with any
     * leading copy of the selected country code removed.
     */
    private String mAccountName; // 账户名称

    private ImageView mCloseImageView;

    /**
     * Service phone row, made visible only when the area is CN.
     */
    private LinearLayout mServicePhoneLayout;

    private TextView mServicePhoneText;

    private TextView mServiceAgreementText;

    private Context mContext;

    /**
     * Loading layout shown over the register button while a check request is pending.
     */
    private RelativeLayout mLayout;

    /**
     * Starts as "0086", then initView replaces it with the current area id and a picker result
     * replaces it again. checkMobileExit strips it from the input and prefixes it to the query
     * unless it is "0086".
     */
    private String mSelectedCountryCode = "0086";

    /**
     * Country-code picker row; clicking opens ChooseCountryAreaActivity. Outside CN the watcher
     * shows or hides it as the text changes.
     */
    private RelativeLayout mPhoneCodeRelativeLayout;

    private ImageView mPhoneCodeImageView;

    private ImageView mImgTopIcon;

    /**
     * Flag image URL; replaced in initView and from the picker result, and passed to the picker
     * when it opens.
     */
    private String mCountryImageURL =
            "http://images.example/flags/default_flag.png";

    /**
     * Starts the screen with request code 0, so its results reach the caller's onActivityResult.
     * The flag is static, so every instance shares it; initView reads it when the new screen is
     * created, and a later call overwrites it.
     */
    public static void lunch(Activity activity, boolean goBackAndCloseIsshow) {
        Intent mIntent = new Intent(activity, LetvRegisterActivity.class);
        activity.startActivityForResult(mIntent, 0);
        mGoBackAndCloseIsShowFlag = goBackAndCloseIsshow;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up its views.
        setContentView(R.layout.letv_register_activity);

        initUI();
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        // Kept so toasts can be shown from inside network callbacks.
        mContext = this;
        mPhoneNumberLine = (TextView) findViewById(R.id.phone_number_line_tv);
        mMessageRegisterTv = (TextView) findViewById(R.id.message_register_tv);
        mMessageRegisterIv = (ImageView) findViewById(R.id.message_register_iv);
        mPhoneNumberEt = (ClearEditText) findViewById(R.id.phone_number_edittext);
        mImagePhoneNumber = (ImageView) findViewById(R.id.phone_number_iamgeview);
        mPhoneCodeRelativeLayout = (RelativeLayout) findViewById(R.id.phone_code_relativelayout);
        mPhoneCodeImageView = (ImageView) findViewById(R.id.phone_code_imageview);
        mRegisterBtn = (Button) findViewById(R.id.regist_btn);
        mBackImageView = (ImageView) findViewById(R.id.imageView_registerActivity_Back);
        mCloseImageView = (ImageView) findViewById(R.id.imageView_registerActivity_Close);
        mServicePhoneLayout = (LinearLayout) findViewById(R.id.service_phone_layout);
        mServicePhoneText = (TextView) findViewById(R.id.service_phonenumber);
        // The underline flag is OR'ed into the existing paint flags so the others are kept.
        mServicePhoneText.setPaintFlags(mServicePhoneText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mServiceAgreementText = (TextView) findViewById(R.id.click_service_agreement);
        mServiceAgreementText.setPaintFlags(mServiceAgreementText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        mLayout = (RelativeLayout) findViewById(R.id.button_loading_layout);
        mImgTopIcon = (ImageView) findViewById(R.id.top_icon);

        mServiceAgreementText.setOnClickListener(this);
        mServicePhoneText.setOnClickListener(this);
        // Registered before initView runs, so a prefilled native number goes through
        // afterTextChanged and enables the button.
        mPhoneNumberEt.addTextChangedListener(new RegisterTextChangeListener());
        mMessageRegisterTv.setOnClickListener(this);
        mMessageRegisterIv.setOnClickListener(this);
        mPhoneCodeRelativeLayout.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        mCloseImageView.setOnClickListener(this);

        // 默认注册按钮不可点
        mRegisterBtn.setEnabled(false);
        // Disabled look at start; the watcher switches it to the blue selector once text exists.
        mRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
        initView();
    }

    /**
     * 初始化UI,根据不同语言加载不同的图标,不同区域判断显示
     */
    private void initView() {
        // Area info sets the country code and flag, overriding the field defaults.
        CountryAreaBeanList.CountryAreaBean countryAreaBean = LetvUtils.getCurrentAreaInfo();
        mSelectedCountryCode = countryAreaBean.getCountryAreaId();
        mCountryImageURL = countryAreaBean.getCountryAreaImage();
        // The image loads asynchronously; a null bitmap leaves the current image in place.
        ImageSDCardCacheHelper.getInstance().loadImage(countryAreaBean.getCountryAreaImage(),
                new ImageSDCardCacheHelper.ImageDownloadCallBack() {

                    @Override
                    public void onImageDownload(Bitmap bitmap) {
                        if (bitmap != null) {
                            mPhoneCodeImageView.setImageBitmap(bitmap);
                        }
                    }
                });
        // Prefills the device's own number if one is found; setText fires the watcher, which
        // enables the button. The area branch below then sets the icon again.
        String mNativePhoneNumber = LetvUtils.getNativePhoneNumber(getApplicationContext());
        if (!TextUtils.isEmpty(mNativePhoneNumber)) {
            mPhoneNumberEt.setText(mNativePhoneNumber);
            mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.account_input));
            mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
        }

        if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
            mMessageRegisterTv.setVisibility(View.VISIBLE);
            mMessageRegisterIv.setVisibility(View.VISIBLE);
            mServicePhoneLayout.setVisibility(View.VISIBLE);
            mPhoneNumberEt.setHint(R.string.phone_number_hint_text);
            mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone));
        } else {
            // 非中国区域时不显示短信注册
            mPhoneNumberEt.setHint(R.string.login_number_hint_text);
            mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.account));
        }

        // Languages other than these three keep the logo from the layout.
        if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_cn);
        } else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_hk);
        } else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
            mImgTopIcon.setImageResource(R.drawable.logo_en);
        }

        /** 根据标志决定显示关闭按钮还是返回按钮 */
        if (mGoBackAndCloseIsShowFlag) {
            mBackImageView.setVisibility(View.GONE);
            mCloseImageView.setVisibility(View.VISIBLE);
        } else {
            mBackImageView.setVisibility(View.VISIBLE);
            mCloseImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing view identity against the stored fields.
        if (v == mMessageRegisterTv || v == mMessageRegisterIv) {
            DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup1_click_SMSsignup",
                    LetvLoginSdkManager.platName + "_page_Signup1_click_SMSsignup");
            MessageRegisterActivity.lunch(this);
        } else if (v == mServiceAgreementText) {
            DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup1_click_TNC",
                    LetvLoginSdkManager.platName + "_page_Signup1_click_TNC");
            // Network is checked first; offline only shows a toast and sends no request.
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvRegisterActivity.this, R.string.hot_play_error_net_null);
            } else {
                GetResponseTask.getGetResponseTaskInstance().getServiceAgreementAddress(
                        new SimpleResponse<AgreementBean>() {

                            @Override
                            public void onNetworkResponse(VolleyRequest<AgreementBean> request,
                                    AgreementBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
                                // Only a non-null result with status 1 opens the web page; any
                                // other reply does nothing visible.
                                if (result != null && result.getStatus() == 1) {
                                    LogInfo.log("YDD", "service agreement URL" + result.getUrl());
                                    String url = result.getUrl();
                                    WebViewActivity.lunch(LetvRegisterActivity.this, url);
                                }
                            }
                        });
            }

        } else if (v == mBackImageView || v == mCloseImageView) {
            // Both back and close just finish; no result is set here.
            finish();
        } else if (v == mPhoneCodeRelativeLayout) {
            DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup1_click_flag",
                    LetvLoginSdkManager.platName + "_page_Signup1_click_flag");
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(LetvRegisterActivity.this, R.string.net_no);
            } else {
                // Passes the current flag URL; the picker's choice returns through
                // onActivityResult with result code 8192.
                ChooseCountryAreaActivity.lunch(LetvRegisterActivity.this, mCountryImageURL);
            }
        } else if (v == mRegisterBtn) {
            DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup1_click_nextstep",
                    LetvLoginSdkManager.platName + "_page_Signup1_click_nextstep");
            // Enters the busy state: empty text, loading shown, button disabled so repeat taps
            // send no second request. Every path in registerBtnClick, or the response callbacks,
            // restores it.
            mRegisterBtn.setText("");
            mLayout.setVisibility(View.VISIBLE);
            mRegisterBtn.setEnabled(false);
            registerBtnClick();
        } else if (v == mServicePhoneText) {
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            mIntent.setData(Uri.parse("tel:" + "400 000 0000"));
            startActivity(mIntent);
        }
    }

    /**
     * 点击下一步按钮
     */
    private void registerBtnClick() {
        // checkMobile tests the untrimmed text, so only a fully empty field fails here.
        if (!checkMobile(mPhoneNumberEt.getText().toString())) {
            mRegisterBtn.setText(R.string.next_step);
            mLayout.setVisibility(View.GONE);
            mRegisterBtn.setEnabled(true);
        } else {
            if (NetworkUtils.isNetworkAvailable()) {
                // The email path is taken only outside CN when the text contains "@". In CN, text
                // with "@" still goes to the mobile check.
                if (!"CN".equals(LetvLoginSdkManager.CURRENTAREA) && mPhoneNumberEt.getText().toString().trim().contains("@")) {// 海外注册邮箱时
                    checkEmailExit();
                } else {
                    checkMobileExit();
                }
            } else {
                // Offline: restores the button and hides loading before the toast.
                mRegisterBtn.setText(R.string.next_step);
                mLayout.setVisibility(View.GONE);
                mRegisterBtn.setEnabled(true);
                UITools.showToast(mContext, R.string.net_no);
            }
        }
    }

    /**
     * 判断邮箱是否存在
     */
    private void checkEmailExit() {
        // The trimmed input is sent as the email to check.
        GetResponseTask.getGetResponseTaskInstance().getCheckEmailIsExit(mPhoneNumberEt.getText().toString().trim(),
                new SimpleResponse<ChechMobBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<ChechMobBean> request, ChechMobBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        // The button is restored before the state is examined, so every reply,
                        // success or failure, ends the busy state.
                        mRegisterBtn.setText(R.string.next_step);
                        mLayout.setVisibility(View.GONE);
                        mRegisterBtn.setEnabled(true);
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                            // Result "0" passes the trimmed email and the back/close flag to the
                            // password screen. Any other value reports the emailexit event and
                            // shows the server message.
                            if (result.getResult().equals("0")) { // 表示邮箱可以使用,没有占用
                                LetvRegisterPasswordActivity.lunch(LetvRegisterActivity.this,
                                        mGoBackAndCloseIsShowFlag, mPhoneNumberEt.getText().toString().trim());
                            } else {
                                DataReportUtil.getInstance().reportEvent(
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_emailexit",
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_emailexit");
                                UITools.showToast(mContext, hull.message);
                            }
                        } else {
                            // The emailwrong event is reported only for errMsg 1005; the toast
                            // shows only when a message is present.
                            if (hull.errMsg == 1005) {
                                DataReportUtil.getInstance().reportEvent(
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_emailwrong",
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_emailwrong");
                            }
                            if (!TextUtils.isEmpty(hull.message)) {
                                UITools.showToast(mContext, hull.message);
                            }
                        }
                    }
                });
    }

    /**
     * 检查输入的手机号码是否为空
     */
    private boolean checkMobile(String mobile) {
        // Returns false, refocuses and reddens the underline only for empty input; no format is
        // checked.
        boolean returnMobile = true;
        if (TextUtils.isEmpty(mobile)) {
            UITools.showToast(mContext, R.string.input_phone_num);
            mPhoneNumberEt.requestFocus();
            mPhoneNumberLine.setBackgroundResource(android.R.color.holo_red_light);
            returnMobile = false;
        }
        return returnMobile;
    }

    /**
     * 获取当前手机号是不是存在，从后台请求回数据
     */
    private void checkMobileExit() {
        // Code length, used to cut a leading code typed in its zero-prefixed form.
        int areaCodeLength = mSelectedCountryCode.length();
        // Worked example: for "0086" the text after the leading zeros is "86", so "+8613800000000" is
        // recognised as carrying the same code as "008613800000000".
        String plusCode = mSelectedCountryCode.replaceFirst("^0+", "");
        // Precondition: registerBtnClick calls this only after checkMobile has passed and the
        // network is up.
        mAccountName = mPhoneNumberEt.getText().toString().trim();
        // First branch, with code "0086": "008613800000000" has no "@", does not start with "+"
        // and begins with the 4-character code, so it becomes "13800000000". Input shorter than
        // the code, or not starting with it, is kept as is.
        if (!mAccountName.contains("@") && !"+".equals(mAccountName.substring(0, 1))
                && (mAccountName.length() >= areaCodeLength)
                && (mSelectedCountryCode.equals(mAccountName.substring(0, areaCodeLength)))) {
            mAccountName = mAccountName.substring(areaCodeLength);
            LogInfo.log("YDD", "mAccountName==" + mAccountName);
        } else if ("+".equals(mAccountName.substring(0, 1))
                && mAccountName.regionMatches(1, plusCode, 0, plusCode.length())) {
            // Plus form: "+8613800000000" has "86" after the "+", so substring(3) leaves
            // "13800000000".
            mAccountName = mAccountName.substring(plusCode.length() + 1);
        }
        // For "0086" the account alone is sent; otherwise the code is prefixed, e.g. "0852" with
        // "91234567" gives "085291234567". The same string is handed to the password screen.
        GetResponseTask.getGetResponseTaskInstance().getCheckMobileIsExit(
                (mSelectedCountryCode.equals("0086") ? "" : mSelectedCountryCode) + mAccountName,
                new SimpleResponse<ChechMobBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<ChechMobBean> request, ChechMobBean result,
                            DataHull hull, VolleyResponse.NetworkResponseState state) {
                        LogInfo.log("ZSM", "requestCheckMob onNetworkResponse == " + state);
                        // Restores the button before anything else, as in the email check.
                        mRegisterBtn.setText(R.string.next_step);
                        mLayout.setVisibility(View.GONE);
                        mRegisterBtn.setEnabled(true);
                        if (state == VolleyResponse.NetworkResponseState.SUCCESS) {
                            // A null result on success shows nothing and stays on this screen.
                            if (null != result) {
                                LogInfo.log("glh", "result=" + result.getResult());
                                // Result "1" shows the already-registered toast and reports
                                // phoneexist. Any other value, including empty, continues to the
                                // password screen.
                                if (!TextUtils.isEmpty(result.getResult()) && result.getResult().equals("1")) {
                                    UITools.showToast(mContext, R.string.register_check_mob);
                                    DataReportUtil.getInstance().reportEvent(
                                            LetvLoginSdkManager.platName + "_page_Singup1_result_phoneexist",
                                            LetvLoginSdkManager.platName + "_page_Singup1_result_phoneexist");
                                } else {
                                    LetvRegisterPasswordActivity.lunch(LetvRegisterActivity.this,
                                            mGoBackAndCloseIsShowFlag,
                                            (mSelectedCountryCode.equals("0086") ? "" : mSelectedCountryCode)
                                                    + mAccountName);
                                }
                            }
                        } else {
                            // The phonewrong event is reported only for errMsg 1011; the message
                            // toast is independent of it.
                            if (hull.errMsg == 1011) {
                                DataReportUtil.getInstance().reportEvent(
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_phonewrong",
                                        LetvLoginSdkManager.platName + "_page_Singup1_result_phonewrong");
                            }
                            if (!TextUtils.isEmpty(hull.message)) {
                                UITools.showToast(mContext, hull.message);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result 8192 from the picker: the extras supply the new flag URL and country code, and
        // the flag image is reloaded.
        if (resultCode == 8192) {
            Bundle bundle = data.getExtras();
            mCountryImageURL = bundle.getString("IMAGEDATA");
            mSelectedCountryCode = bundle.getString("COUNTRYCODE");
            ImageSDCardCacheHelper.getInstance().loadImage(mCountryImageURL, new ImageSDCardCacheHelper.ImageDownloadCallBack() {
                @Override
                public void onImageDownload(Bitmap bitmap) {
                    if (bitmap != null) {
                        mPhoneCodeImageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
        // Result 250: tells the stored callback with the userBean extra if one is registered, then
        // passes code and data up and finishes so the caller sees the same result.
        if (resultCode == 250) {
            LogInfo.log("ZSM login success onActivityResult ======== ");
            LoginSuccess mLoginSuccess = LoginSuccess.getInstance();
            LoginSuccessCallBack mLoginSuccessCallBack = mLoginSuccess.getmLoginSuccessCallBack();
            if (mLoginSuccessCallBack != null) {
                mLoginSuccessCallBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, (UserBean) data
                        .getExtras().get("userBean"));
            }
            setResult(250, data);
            finish();
        }
    }

    /**
     * Only afterTextChanged does work; it recomputes the whole input state from the current text
     * on every edit.
     */
    class RegisterTextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void afterTextChanged(Editable s) {
            // Trimmed, so spaces only count as empty and keep the button disabled.
            String phone = mPhoneNumberEt.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
                    mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone_input));
                } else {
                    mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.account_input));
                    // Outside CN the picker row shows when accountNameFormat accepts the text, or
                    // when the text starts with "+" and is either just "+" or accepted after the
                    // "+". A lone "+" therefore shows the picker.
                    if (LetvUtils.accountNameFormat(phone)) {
                        mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
                    } else if ("+".equals(phone.substring(0, 1))
                            && ((phone.length() == 1) || LetvUtils.accountNameFormat(phone.substring(1)))) {
                        mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        mPhoneCodeRelativeLayout.setVisibility(View.GONE);
                    }
                }
                // Resets the underline after checkMobile may have reddened it.
                mPhoneNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
                mRegisterBtn.setEnabled(true);
                mRegisterBtn.setBackgroundResource(R.drawable.btn_blue_selecter);
                mRegisterBtn.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            } else {
                if ("CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
                    mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.phone));
                } else {
                    mImagePhoneNumber.setImageDrawable(getResources().getDrawable(R.drawable.account));
                    // Empty text hides the picker row outside CN; in CN this branch leaves its
                    // visibility as it was.
                    mPhoneCodeRelativeLayout.setVisibility(View.GONE);
                }
                mRegisterBtn.setEnabled(false);
                mRegisterBtn.setBackgroundResource(R.drawable.btn_enable);
                mRegisterBtn.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
            }
        }
    }

}
