/*
 * Collects the password for a phone or email sign-up and asks the server to send a verification
 * code before moving on to the code-entry screen. lunch starts the screen with the account and a
 * flag in the extras, and initView reads them back and wires the views. A text watcher keeps the
 * trimmed password in mPassword and turns the next-step button on or off. Pressing the button
 * validates the password, picks the email or SMS request, and on success passes the account,
 * password and any captcha values to MessageAuthCodeActivity. A rejected request can open a
 * captcha dialog whose input is stored in shared fields and resent, and result code 250 from a
 * later screen is reported to the login callback and handed back to the caller.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.VerificationCodeDialog;

public class LetvRegisterPasswordActivity extends Activity implements View.OnClickListener {

    private ImageView mGobackImageView;// 返回键

    private ImageView mPlainTextImageView;// 明文标志

    private ClearEditText mPasswordEditText;// 密码输入框

    private ImageView mImagePassword;

    private Button mNextStepButton;// 下一步

    private RelativeLayout mLayout;

    private String mVerificationCode;// 验证码

    /**
     * Captcha cookie id from the verification dialog, paired with mVerificationCode; both stay
     * null until the dialog is submitted and are then sent with every later code request.
     */
    private String mVerCookeid;// 验证cookeid

    private String mPassword; // 密码

    /**
     * Account passed in through the PHONE extra; it may be a phone number or an email address, and
     * the email branch is chosen only by whether it contains "@".
     */
    private String mPhoneNumber;

    private boolean mGoBackAndCloseIsShowFlag;// 点返回和关闭的标志

    /**
     * Drops an insertion that is exactly one space by replacing it with an empty string; returning
     * null keeps any other input as typed, so text with a space among other characters, such as a
     * paste of "ab cd", passes unchanged.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        }
    };

    private boolean isPlainText = false;// 密码是否是明文

    /**
     * Starts this screen for a result with request code 0, so onActivityResult receives what later
     * screens return; the account goes under PHONE and the flag under GOBACKORCLOSE, the keys
     * initView reads back.
     */
    public static void lunch(Activity context, boolean mGoBackAndCloseIsShowFlag, String phoneNumeber) {
        Intent intent = new Intent(context, LetvRegisterPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("GOBACKORCLOSE", mGoBackAndCloseIsShowFlag);
        bundle.putString("PHONE", phoneNumeber);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.letv_register_password_activity);
        initView();
    }

    /**
     * Set to true only when the captcha dialog is submitted, so a retry that fails again with
     * error 1037 or 1048 shows the server message once; the first such failure opens the dialog
     * without a toast.
     */
    private boolean mShowVerficationToast = false;

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        mGoBackAndCloseIsShowFlag = bundle.getBoolean("GOBACKORCLOSE");
        mPhoneNumber = bundle.getString("PHONE");

        mGobackImageView = (ImageView) findViewById(R.id.imageView_Back);
        mPlainTextImageView = (ImageView) findViewById(R.id.plaintext_iamgeview);
        mPasswordEditText = (ClearEditText) findViewById(R.id.password_edittext);
        mPasswordEditText.setFilters(new InputFilter[] {
            filter
        });

        mImagePassword = (ImageView) findViewById(R.id.password_iamgeview);
        mNextStepButton = (Button) findViewById(R.id.password_nextstep_btn);
        mLayout = (RelativeLayout) findViewById(R.id.button_loading_layout);
        mPasswordEditText.addTextChangedListener(new RegisterTextChangeListener());
        mGobackImageView.setOnClickListener(this);
        mPlainTextImageView.setOnClickListener(this);
        mNextStepButton.setOnClickListener(this);
        // The button starts disabled and greyed out; afterTextChanged enables it once the trimmed
        // password is between 6 and 16 characters long.
        mNextStepButton.setEnabled(false);
        mNextStepButton.setBackgroundResource(R.drawable.btn_enable);
        mNextStepButton.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
    }

    @Override
    public void onClick(View v) {
        if (v == mGobackImageView) {
            finish();
        }
        if (v == mPlainTextImageView) {
            // Toggles between showing the password as plain text and masking it, swapping the eye
            // icon to match the new state.
            isPlainText = !isPlainText;
            if (isPlainText) {
                mPlainTextImageView.setImageResource(R.drawable.eye_light);
                mPasswordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mPlainTextImageView.setImageResource(R.drawable.eye_default);
                mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }
            mPasswordEditText.setSelection(mPasswordEditText.getText().length());
            // 光标到尽头
        } else if (v == mNextStepButton) {
            // 获取验证码
            DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup2_click_nextstep",
                    LetvLoginSdkManager.platName + "_page_Signup2_click_nextstep");
            // Clears the label and shows the loading layout before validation; each path that
            // sends no request restores both here, and the response callbacks restore them when a
            // request is sent.
            mNextStepButton.setText("");
            mLayout.setVisibility(View.VISIBLE);

            if (checkPasswordAndAuth()) {
                if (!NetworkUtils.isNetworkAvailable()) {
                    UITools.showToast(this, R.string.net_no);
                    mNextStepButton.setText(R.string.next_step);
                    mLayout.setVisibility(View.GONE);
                } else {
                	if(!"CN".equals(LetvLoginSdkManager.CURRENTAREA)&&mPhoneNumber.contains("@")){
                		doGetEmailAuthCodeTask();
                	}else{
                		doGetAuthCodeTask();
                	}
                }
            } else {
                mNextStepButton.setText(R.string.next_step);
                mLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取邮箱的验证码的网络请求
     */
    private void doGetEmailAuthCodeTask() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
            return;
        }
        // The handler restores the button before checking anything, so a failed network state or a
        // null result leaves the button usable with no message shown.
        GetResponseTask.getGetResponseTaskInstance().getClientSendEmailCodeTask(mPhoneNumber, mVerificationCode, mVerCookeid, new SimpleResponse<ClientSendCodeBean>() {
        	@Override
        	public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, ClientSendCodeBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
        		LogInfo.log("DEVA doGetEmailAuthCodeTask ==  " + state);
        		mNextStepButton.setText(R.string.next_step);
        		mLayout.setVisibility(View.GONE);
        		if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
        			// On status "1" the toast flag is cleared and the account, the trimmed
        			// password from mPassword and the captcha values are passed to
        			// MessageAuthCodeActivity.
        			if ("1".equals(result.getStatus())) {
        			    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup2_result_EmailSendSuccess", LetvLoginSdkManager.platName + "_page_Signup2_result_EmailSendSuccess");
        				mShowVerficationToast = false;
        				UITools.showToast(LetvRegisterPasswordActivity.this, R.string.email_send_success);
        				MessageAuthCodeActivity.lunch(LetvRegisterPasswordActivity.this, true, mPhoneNumber, mPassword, mVerificationCode, mVerCookeid);
        			} else {
        			    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup2_result_EmailSendFail", LetvLoginSdkManager.platName + "_page_Signup2_result_EmailSendFail");
        				// Error codes 1037 and 1048 open the captcha dialog instead of only
        				// showing the message; any other code clears the flag and shows the server
        				// message.
        				if (result.getErrorCode() == 1037 || result.getErrorCode() == 1048) {
        					// 弹出验证框
        					popVerficationDialog();
        					if (mShowVerficationToast) {
        						mShowVerficationToast = false;
        						UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
        					}
        				} else {
        					mShowVerficationToast = false;
        					UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
        				}
        			}
        		}
        	}
        });
    }
    /**
     * Follows the same flow as doGetEmailAuthCodeTask, but sends the SMS request with the "reg"
     * type and reports SMS success or failure events.
     */
    private void doGetAuthCodeTask() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
            return;
        }
        // mVerificationCode and mVerCookeid are null on the first attempt and hold the dialog's
        // values on retries.
        GetResponseTask.getGetResponseTaskInstance().getClientSendCodeTask(mPhoneNumber, mVerificationCode, mVerCookeid, "reg", new SimpleResponse<ClientSendCodeBean>() {
        	@Override
        	public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, ClientSendCodeBean result, DataHull hull, VolleyResponse.NetworkResponseState state) {
        		LogInfo.log("DEVB doGetAuthCodeTask ==  " + state);
        		mNextStepButton.setText(R.string.next_step);
        		mLayout.setVisibility(View.GONE);
        		if (state == VolleyResponse.NetworkResponseState.SUCCESS && result != null) {
        			if ("1".equals(result.getStatus())) {
        			    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup2_result_SMSSendSuccess", LetvLoginSdkManager.platName + "_page_Signup2_result_SMSSendSuccess");
        				mShowVerficationToast = false;
        				UITools.showToast(LetvRegisterPasswordActivity.this, R.string.message_send_success);
        				MessageAuthCodeActivity.lunch(LetvRegisterPasswordActivity.this, true, mPhoneNumber, mPassword, mVerificationCode, mVerCookeid);
        			} else {
        			    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup2_result_SMSSendFail", LetvLoginSdkManager.platName + "_page_Signup2_result_SMSSendFail");
        				if (result.getErrorCode() == 1037 || result.getErrorCode() == 1048) {
        					// 弹出验证框
        					popVerficationDialog();
        					if (mShowVerficationToast) {
        						mShowVerficationToast = false;
        						UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
        					}
        				} else {
        					mShowVerficationToast = false;
        					UITools.showToast(LetvRegisterPasswordActivity.this, result.getMessage());
        				}
        			}
        		}
        	}
        });
    }

    /**
     * @Description 检查填写的密码
     */
    private boolean checkPasswordAndAuth() {
        // Returns true only for non-empty text that LetvUtils.passwordFormat accepts; otherwise it
        // shows the reason and focuses the field. It checks the untrimmed text, while mPassword,
        // which is sent onward, holds the trimmed value.
        boolean isShouldDoNetTask = false;
        if (TextUtils.isEmpty(mPasswordEditText.getText().toString())) {
            UITools.showToast(this, R.string.input_password);
            mPasswordEditText.requestFocus();
        } else if (!LetvUtils.passwordFormat(mPasswordEditText.getText().toString())) {
            UITools.showToast(this, R.string.input_right_password);
            mPasswordEditText.requestFocus();
        } else
            isShouldDoNetTask = true;
        return isShouldDoNetTask;
    }

    private void popVerficationDialog() {
        // Creates a new dialog on each call; its callback stores the entered code and cookie id,
        // arms the retry toast and resends through the same email-or-SMS choice as onClick.
        VerificationCodeDialog verificationDialog = new VerificationCodeDialog(this, new VerificationCodeDialog.VerificationCodeDialogCallback() {

            @Override
            public void onclick(String verCode, String verCookeid) {
                mVerificationCode = verCode;
                mVerCookeid = verCookeid;
                mShowVerficationToast = true;
                if(!"CN".equals(LetvLoginSdkManager.CURRENTAREA)&&mPhoneNumber.contains("@")){
                	doGetEmailAuthCodeTask();
                }else{
                	doGetAuthCodeTask();
                }
            }
        });
        verificationDialog.show();
    }

    /**
     * Keeps mPassword in step with the field and drives the password icon and the next-step button
     * state; only afterTextChanged does any work.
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
            // mPassword is trimmed here, so leading or trailing spaces do not count toward the
            // length limits below.
            mPassword = mPasswordEditText.getText().toString().trim();
            int len = mPassword.length();
            if (!TextUtils.isEmpty(mPassword)) {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password_input));
            } else {
                mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password));
            }
            // For example, "abc12" (5 characters) leaves the button disabled, "abc123" (6) enables
            // it, and a 17-character password disables it again.
            if (!TextUtils.isEmpty(mPassword) && len >= 6 && len <= 16) {
                mNextStepButton.setEnabled(true);
                mNextStepButton.setBackgroundResource(R.drawable.btn_blue_selecter);
                mNextStepButton.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
            } else {
                mNextStepButton.setEnabled(false);
                mNextStepButton.setBackgroundResource(R.drawable.btn_enable);
                mNextStepButton.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 250 is handled. The callback, if registered, receives LOGINSUCCESS with
        // the userBean extra, and the same code and data are then passed to this screen's caller
        // before it closes.
        if (resultCode == 250) {
            LogInfo.log("DEVB login success onActivityResult ======== ");
            LoginSuccessCallBack mloginSuccessCallBack = LoginSuccess.getInstance().getmLoginSuccessCallBack();
            if (mloginSuccessCallBack != null)
                mloginSuccessCallBack.loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, (UserBean) data.getExtras().get("userBean"));
            setResult(250, data);
            finish();
        }
    }
}
