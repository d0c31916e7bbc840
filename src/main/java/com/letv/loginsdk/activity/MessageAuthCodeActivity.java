/*
 * Runs the screen where the user types a six-character code sent to a phone number or, outside the
 * CN area, to an email address, and turns that code into a login or a registration. A caller
 * starts it with a lunch overload via startActivityForResult. initView then reads the target, the
 * optional password and a verification code and cookie from the extras. It masks the target,
 * starts a 60-second resend countdown driven by mHandler, and registers an SMS content observer.
 * When the input reaches six characters, the password step registers and then logs in; otherwise
 * one short registration/login request is sent. On success the account is saved, the UserBean is
 * returned with result code 250, and the activity finishes.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.api.LetvRequest;
import com.letv.loginsdk.api.LoginSdkApi;
import com.letv.loginsdk.bean.ClientSendCodeBean;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyRequest.RequestManner;
import com.letv.loginsdk.network.volley.VolleyResponse.NetworkResponseState;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.network.volley.toolbox.VolleyNoCache;
import com.letv.loginsdk.parser.UserBeanParser;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.GetSmsContent;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.PromptDialog;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCallback;
import com.letv.loginsdk.view.PromptDialog.PromptDialogCancelCallback;
import com.letv.loginsdk.view.VerificationCodeDialog;
import com.letv.loginsdk.view.VerificationCodeDialog.VerificationCodeDialogCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own TextWatcher for the code field and its own click listener for the back and
 * resend views, so onClick matches the clicked view by identity against those two fields.
 */
public class MessageAuthCodeActivity extends Activity implements TextWatcher, OnClickListener {
    /**
     * Copied from the SDK's static flag when the activity instance is constructed, so later
     * changes to LetvLoginSdkManager.showFlag do not affect it; doLoginTask reads it to decide
     * whether to open PersonalInfoActivity.
     */
    private boolean showPersonInfoFlag = LetvLoginSdkManager.showFlag;
    //持有控件
    private TextView mCountdownTextView;
    /**
     * Disabled from initUI until the countdown reaches zero, and the handler's else branch is the
     * only place that enables it, so a resend cannot be requested mid-countdown.
     */
    private TextView mGetAuthCodeAgain;
    private ImageView mBackImageView;
    private EditText mEditText;
    /**
     * Both lists are filled in initUI with six views each; afterTextChanged indexes them by
     * character position 0 to 5, so each must keep exactly six entries in display order.
     */
    private List<TextView> mTextTops = new ArrayList<TextView>();
    private List<TextView> mTextBottoms = new ArrayList<TextView>();
    private TextView mPhoneNumberText;
    /**
     * True on the registration path, where a full code calls doRegisterTask and then logs in with
     * mPassword; false sends the short registration/login request instead.
     */
    private boolean mHasPasswordStepFlag;
    private TextView mTitleText;
    //用于后续操作的数据，尤其是重新获取验证码
    private String mPhoneNumber;
    /**
     * Verification code and cookie start from the launcher's extras and are overwritten whenever
     * the VerificationCodeDialog returns new values, so later resends and the short login send the
     * latest pair.
     */
    private String mVerificationCode;
    private String mVerCookeid;
    /**
     * Read from the extras only when mHasPasswordStepFlag is true; otherwise it stays null.
     */
    private String mPassword;
    /**
     * Message codes handled by mHandler: a countdown tick, moving the cursor to the end, and
     * showing the soft keyboard.
     */
    private final int BACK_TIME = 1;
    private final int SET_CURSOR_POSITION = 2;
    private final int POP_KEYBOARD = 3;
    /**
     * Seconds left before resend is allowed; each BACK_TIME tick decrements it, and it is reset to
     * 60 when the countdown ends or a new code is sent successfully.
     */
    private int time = 60;

    /**
     * Set after the user submits the verification code dialog. If the retried send then fails
     * again with 1037 or 1048, the server message is toasted next to the new dialog; every other
     * outcome clears the flag.
     */
    private boolean mShowVerficationToast = false;

    /**
     * Registration-path launcher that also passes the password the register request needs. The
     * bundle keys must match those read in initView. The caller receives result code 250 with the
     * UserBean on success.
     */
    public static void lunch(Activity context, boolean isHasPasswordStepFlag, String phoneNumber, String password,
                             String verCode, String verCookeid) {
        Intent intent = new Intent(context, MessageAuthCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("HASPASSWORD", isHasPasswordStepFlag);
        bundle.putString("PHONE", phoneNumber);
        bundle.putString("PASSWORD", password);
        bundle.putString("VERFICATION", verCode);
        bundle.putString("COOKEID", verCookeid);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 0);
    }

    /**
     * Same as the other overload but without a password; since initView reads PASSWORD only when
     * the flag is true, passing true here leaves mPassword null.
     */
    public static void lunch(Activity context, boolean isHasPasswordStepFlag, String phoneNumber, String verCode, String verCookeid) {
        Intent intent = new Intent(context, MessageAuthCodeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("HASPASSWORD", isHasPasswordStepFlag);
        bundle.putString("PHONE", phoneNumber);
        bundle.putString("VERFICATION", verCode);
        bundle.putString("COOKEID", verCookeid);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The English layout is chosen only for the exact value "en-us"; any other value,
        // including null, gets the default layout.
        if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
            setContentView(R.layout.message_login_authcode_en_activity);
        } else {
            setContentView(R.layout.message_login_authcode_activity);
        }
        initUI();

    }

    private void initUI() {
        mCountdownTextView = (TextView) findViewById(R.id.countdown_text);
        mGetAuthCodeAgain = (TextView) findViewById(R.id.get_authcode_text_again);
        mBackImageView = (ImageView) findViewById(R.id.imageView_Back);
        mGetAuthCodeAgain.setOnClickListener(this);
        mBackImageView.setOnClickListener(this);
        // Starts disabled because initView immediately posts the first countdown tick.
        mGetAuthCodeAgain.setEnabled(false);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.addTextChangedListener(this);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText handle the touch itself; 200 ms later the
                // SET_CURSOR_POSITION message moves the caret to the end, so new digits append
                // rather than insert at the tapped spot.
                mHandler.sendEmptyMessageDelayed(SET_CURSOR_POSITION, 200);
                return false;
            }
        });

        mPhoneNumberText = (TextView) findViewById(R.id.send_message_phone_text);
        mTitleText = (TextView) findViewById(R.id.message_login_authcode_title_text);

        // Order matters: the i-th view added here displays the i-th code character, and its
        // underline is the i-th entry of mTextBottoms.
        mTextTops.add((TextView) findViewById(R.id.text1));
        mTextTops.add((TextView) findViewById(R.id.text2));
        mTextTops.add((TextView) findViewById(R.id.text3));
        mTextTops.add((TextView) findViewById(R.id.text4));
        mTextTops.add((TextView) findViewById(R.id.text5));
        mTextTops.add((TextView) findViewById(R.id.text6));

        mTextBottoms.add((TextView) findViewById(R.id.t1));
        mTextBottoms.add((TextView) findViewById(R.id.t2));
        mTextBottoms.add((TextView) findViewById(R.id.t3));
        mTextBottoms.add((TextView) findViewById(R.id.t4));
        mTextBottoms.add((TextView) findViewById(R.id.t5));
        mTextBottoms.add((TextView) findViewById(R.id.t6));
        // Must run after the lookups above, because initView writes into the title, masked-target
        // and countdown views and starts the handler messages.
        initView();
    }

    private void initView() {
        // Both lunch overloads put a bundle into the intent; the booleans and strings below are
        // read with the same keys they use.
        Bundle bundle = getIntent().getExtras();
        mHasPasswordStepFlag = bundle.getBoolean("HASPASSWORD");
        if (mHasPasswordStepFlag) {
            mPassword = bundle.getString("PASSWORD");
        }
        mVerCookeid = bundle.getString("COOKEID");

        mVerificationCode = bundle.getString("VERFICATION");
        mPhoneNumber = bundle.getString("PHONE");
        LogInfo.log("YDD", "phone" + mPhoneNumber);
        // Email mode applies only outside the CN area and when the target contains "@". The same
        // test chooses the countdown wording in the handler and the resend request in onClick.
        if (!"CN".equals(LetvLoginSdkManager.CURRENTAREA) && mPhoneNumber.contains("@")) {
            mTitleText.setText(R.string.message_login_authcode_title_email);
            mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one_emial) + getResources().getString(R.string.countdown_get_again_text_middle) + 60 + getResources().getString(R.string.countdown_get_again_text_two));
            String emailText = mPhoneNumber.substring(0, mPhoneNumber.indexOf("@"));
            if (emailText.length() >= 5) {
                mPhoneNumberText.setText(mPhoneNumber.substring(0, 2) + replaceString(emailText.length() - 4) + emailText.substring(emailText.length() - 2) + mPhoneNumber.substring(mPhoneNumber.indexOf("@")));
            } else {
                mPhoneNumberText.setText(replaceString(emailText.length()) + mPhoneNumber.substring(mPhoneNumber.indexOf("@")));
            }
        } else {
            mTitleText.setText(R.string.message_login_authcode_title);
            // Keeps the first three and the last four characters and stars the rest, so
            // "13812345678" shows "138****5678". This relies on the number having at least seven
            // characters.
            mPhoneNumberText.setText(mPhoneNumber.substring(0, 3) + replaceString(mPhoneNumber.length() - 7) + mPhoneNumber.substring(mPhoneNumber.length() - 4));
            mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one) + getResources().getString(R.string.countdown_get_again_text_middle) + 60 + getResources().getString(R.string.countdown_get_again_text_two));
        }
        // The first tick comes after one second. Because the text already shows 60 and the first
        // tick displays 60 again before decrementing, resend unlocks on the 61st tick.
        mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
        mHandler.sendEmptyMessageDelayed(POP_KEYBOARD, 500);

        content = new GetSmsContent(MessageAuthCodeActivity.this, mHandler, mEditText);
        //注册短信变化监听
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true,
                content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销短信变化监听
        getContentResolver().unregisterContentObserver(content);
        // Clears every pending countdown, cursor and keyboard message, so none of them runs
        // against views of a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Assigned in initView and later passed to unregisterContentObserver in onDestroy.
     */
    private GetSmsContent content = null;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case BACK_TIME:
                    if (time > 0) {
                        // Uses the same email-or-phone test as initView, so the wording stays
                        // consistent while the number counts down.
                        if (!"CN".equals(LetvLoginSdkManager.CURRENTAREA) && mPhoneNumber.contains("@")) {
                            mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one_emial)
                                    + getResources().getString(R.string.countdown_get_again_text_middle) + time
                                    + getResources().getString(R.string.countdown_get_again_text_two));
                        } else {
                            mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one)
                                    + getResources().getString(R.string.countdown_get_again_text_middle) + time
                                    + getResources().getString(R.string.countdown_get_again_text_two));
                        }
                        mGetAuthCodeAgain.setTextColor(getResources().getColor(R.color.letv_color_a0a0a0));
                        mGetAuthCodeAgain.setEnabled(false);
                        // Each tick re-posts itself one second later, so the chain stops only
                        // through the else branch or onDestroy. Starting from 60, the ticks show
                        // 60 down to 1, and the next one enables resend.
                        mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
                        time--;
                    } else {
                        // Drops any further queued tick and resets time to 60, so the next
                        // successful send restarts a full countdown; the resend view gets the
                        // clickable colour selector.
                        mHandler.removeMessages(BACK_TIME);
                        mCountdownTextView.setText(getResources().getString(R.string.countdown_get_again_text_one));
                        time = 60;
                        ColorStateList csl = getResources().getColorStateList(R.drawable.blue_clicked_text_selecter);
                        mGetAuthCodeAgain.setTextColor(csl);
                        mGetAuthCodeAgain.setEnabled(true);
                    }
                    break;
                case SET_CURSOR_POSITION:

                    Editable etext = mEditText.getText();
                    // Puts the caret after the last character of whatever is currently typed.
                    Selection.setSelection(etext, etext.length());
                    break;
                case POP_KEYBOARD:
                    // Gets the input method service through the EditText's context and requests
                    // the keyboard for it with no extra flags.
                    InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEditText, 0);
                    break;
            }
        }

    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        // Submission happens only when the length is exactly 6. Any edit that brings the text back
        // to six characters, for example deleting and retyping one digit, submits again.
        if (len == 6) {
            LogInfo.log("YDD", "edittext=1=" + mEditText.getText().toString().trim());
            if (mHasPasswordStepFlag) {
                doRegisterTask();
            } else {
                // A non-empty stored verification code sends both that code and its cookie; a null
                // or empty code sends null for both.
                getMobileShortRegAndLoginTask((!TextUtils.isEmpty(mVerificationCode)) ? true : false);
            }
        }
        // Redraws all six cells on every change. Positions below len show their character with the
        // blue underline; the rest are blanked with the grey one. Characters beyond the sixth are
        // not displayed.
        for (int i = 0; i < 6; i++) {
            if (i < len) {
                mTextTops.get(i).setText("" + s.charAt(i));
                mTextBottoms.get(i).setBackgroundColor(getResources().getColor(R.color.login_color_0f93de));
            } else {
                mTextTops.get(i).setText("");
                mTextBottoms.get(i).setBackgroundColor(getResources().getColor(R.color.letv_color_a0a0a0));
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v == mBackImageView) {
            finish();
        }
        if (v == mGetAuthCodeAgain) {
            // Connectivity is checked before the analytics event, so no resend event is reported
            // while offline.
            if (!NetworkUtils.isNetworkAvailable()) {
                UITools.showToast(this, R.string.net_no);
            } else {
                if (mHasPasswordStepFlag) {
                    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup3_click_resend",
                            LetvLoginSdkManager.platName + "_page_Signup3_click_resend");
                } else {
                    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_SMSlogin2_click_resend",
                            LetvLoginSdkManager.platName + "_page_SMSlogin2_click_resend");
                }
                // An email target outside CN resends through the email code request; every other
                // target uses the SMS request with the "shortloginreg" type.
                if (!"CN".equals(LetvLoginSdkManager.CURRENTAREA) && mPhoneNumber.contains("@")) {
                    doGetEmailAuthCodeTask();
                } else {
                    getAuthCodeClick();
                }
            }

        }
    }


    // 短注册登陆
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void getMobileShortRegAndLoginTask(boolean isVerfication) {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
        } else {
            // Network-only POST with no cache. The typed code is trimmed, and the response
            // callback decides the outcome from the server status.
            new LetvRequest(UserBean.class).setRequestType(RequestManner.NETWORK_ONLY)
                    .setCache(new VolleyNoCache()).setUrl(LoginSdkApi.getInstance().getShortRegAndLoginBaseUrl())
                    .addPostParams(LoginSdkApi.getInstance().
                            getShortRegAndLoginParameter(isVerfication ? mVerificationCode : null, isVerfication ? mVerCookeid : null, mPhoneNumber,
                                    mEditText.getText().toString().trim()))
                    .setParser(new UserBeanParser())
                    .setCallback(new SimpleResponse<UserBean>() {

                        @Override
                        public void onNetworkResponse(VolleyRequest<UserBean> request,
                                                      UserBean result, DataHull hull, NetworkResponseState state) {
                            LogInfo.log("ZSM", "getMobileShortRegAndLoginTask onNetworkResponse == " + state);
                            LogInfo.log("ZSM", "getMobileShortRegAndLoginTask hull == " + hull.message);

                            // Only SUCCESS is handled; all other states fall to default and show
                            // nothing.
                            switch (state) {
                                case SUCCESS:
                                    // Status 0 is the failure path. Error 1003 also opens the
                                    // accountFreeze dialog, error 1022 also clears the input, and
                                    // in every case the server message is toasted.
                                    if (result.getStatus() == 0) {
                                        if (result.getErrorCode() == 1003) {
                                            accountFreeze();
                                        }
                                        if (result.getErrorCode() == 1022) {
                                            // Clearing the field triggers afterTextChanged with
                                            // length 0, which blanks all six cells and greys every
                                            // underline.
                                            mEditText.setText("");
                                        }
                                        UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                    } else {

                                        // 短信登陆成功
                                        DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
                                                        + "_page_SMSlogin2_result_loginsucess",
                                                LetvLoginSdkManager.platName + "_page_SMSlogin2_result_loginsucess");
                                        // The phone number or email the user was sent the code to
                                        // is saved as the account name, together with the returned
                                        // uid and token.
                                        String accountName = mPhoneNumber;
                                        ConductAccountInfo.getInstance().saveUserInfo(MessageAuthCodeActivity.this, accountName, result.getUid(), result.getSsoTK());
                                        Intent intent = new Intent();
                                        Bundle mBundle = new Bundle();

                                        mBundle.putSerializable("userBean", result);
                                        intent.putExtras(mBundle);
                                        // The caller used startActivityForResult, so it receives
                                        // result code 250 and the UserBean under the key
                                        // "userBean" once finish runs.
                                        setResult(250, intent);
                                        UITools.showToast(MessageAuthCodeActivity.this, R.string.login_success, LetvLoginSdkManager.loginShowControl);
                                        finish();
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }).add();
        }
    }

    /**
     * 账号冻结提示
     */
    private void accountFreeze() {
        // The "title", "content" and "YES" entries supply the dialog's texts. Confirming launches
        // FindPasswordWebview; the cancel callback does nothing.
        Map<String, String> textMap = new HashMap<String, String>();
        textMap.put("title", getResources().getString(R.string.account_freeze_prompt_dialog_title));
        textMap.put("content", getResources().getString(R.string.account_freeze_prompt_dialog_content));
        textMap.put("YES", getResources().getString(R.string.account_freeze_prompt_dialog_Yesbutton));
        PromptDialog mDialog = new PromptDialog(MessageAuthCodeActivity.this, true, textMap, new PromptDialogCallback() {

            @Override
            public void onclick() {
                FindPasswordWebview.lunch(MessageAuthCodeActivity.this);
            }
        }, new PromptDialogCancelCallback() {
            @Override
            public void onclick() {
            }
        });
        mDialog.show();
    }

    /**
     * 快速注册逻辑
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void doRegisterTask() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
        } else {
            // The registration POST sends version "1.0", the target, the stored password and the
            // trimmed typed code.
            new LetvRequest(UserBean.class).setRequestType(RequestManner.NETWORK_ONLY).setCache(new VolleyNoCache())
                    .setUrl(LoginSdkApi.getInstance().getRegisterBaseUrl())
                    .addPostParams(LoginSdkApi.getInstance().getRegisterParameter("1.0", mPhoneNumber, mPassword, mEditText.getText().toString().trim()))
                    .setParser(new UserBeanParser()).setCallback(new SimpleResponse<UserBean>() {

                @Override
                public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result, DataHull hull, NetworkResponseState state) {
                    LogInfo.log("ZSM", "doRegisterTask onNetworkResponse == " + state);
                    LogInfo.log("ZSM", "doRegisterTask hull == " + hull.message);
                    switch (state) {
                        case SUCCESS:
                            // A null result is skipped. A non-zero status toasts a message and
                            // goes straight to doLoginTask with the same target and password, so
                            // the screen finishes only when that login succeeds.
                            if (result != null) {
                                if (result.getStatus() == 0) {
                                    if (result.getErrorCode() == 1022) {
                                        mEditText.setText("");
                                    }
                                    UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                } else {
                                    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup3_result_SignupSuccess",
                                            LetvLoginSdkManager.platName + "_page_Signup3_result_SignupSuccess");
                                    UITools.showToast(MessageAuthCodeActivity.this, R.string.register_success_to_login);
                                    doLoginTask(mPhoneNumber, mPassword);
                                }
                            }
                            break;

                        // Every failure state listed here shows the same net_no toast; any other
                        // state is ignored.
                        case PRE_FAIL:
                        case NETWORK_NOT_AVAILABLE:
                        case NETWORK_ERROR:
                        case RESULT_ERROR:
                        case RESULT_NOT_UPDATE:
                            UITools.showToast(MessageAuthCodeActivity.this, R.string.net_no);
                            break;
                        default:
                            break;
                    }
                }
            }).add();
        }
    }

    /**
     * 登录逻辑
     */
    private void doLoginTask(final String userName, final String password) {
        // Logs in with the target and password; the two empty strings and "1.0" are passed
        // unchanged to getLoginTask, along with the GSM info from LetvUtils.
        GetResponseTask.getGetResponseTaskInstance().getLoginTask(LetvUtils.getGSMInfo(this),
                userName, password, "", "", "1.0", new SimpleResponse<UserBean>() {

                    @Override
                    public void onNetworkResponse(VolleyRequest<UserBean> request,
                                                  UserBean result, DataHull hull, NetworkResponseState state) {
                        LogInfo.log("ZSM doLoginTask == " + state);
                        if (state == NetworkResponseState.SUCCESS && result != null) {
                            // Status 0 with an empty message shows nothing. Otherwise error 1003
                            // shows the accountFreeze dialog instead of a toast, and any other
                            // code toasts the message.
                            if (result.getStatus() == 0) {
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    if (result.getErrorCode() == 1003) {
                                        accountFreeze();
                                    } else {
                                        UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                    }
                                }
                            } else {
                                // 登录成功，进行后续操作
                                UITools.showToast(MessageAuthCodeActivity.this, R.string.login_success, LetvLoginSdkManager.logistShowControl);
                                String accountName = mPhoneNumber;
                                ConductAccountInfo.getInstance().saveUserInfo(MessageAuthCodeActivity.this, accountName,
                                        result.getUid(), result.getSsoTK());
                                Intent intent = new Intent();
                                Bundle mBundle = new Bundle();

                                mBundle.putSerializable("userBean", result);
                                intent.putExtras(mBundle);
                                setResult(250, intent);
                                // setResult has already been called, so starting
                                // PersonalInfoActivity with request code 88 does not change what
                                // the original caller receives.
                                if (showPersonInfoFlag) {
                                    PersonalInfoActivity.lunch(MessageAuthCodeActivity.this, result.getUid(), result.getSsoTK(), 88);
                                }
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Returns i asterisks, so replaceString(4) yields "****"; zero or a negative i yields an empty
     * builder.
     */
    private StringBuilder replaceString(int i) {
        StringBuilder ss = new StringBuilder();
        for (int cnt = 0; cnt < i; cnt++) {
            ss.append("*");
        }
        return ss;
    }

    /**
     * 获取验证码
     */
    private void getAuthCodeClick() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
        } else {
            // Sends the current verification code and cookie, which may be the ones just entered
            // in the verification code dialog.
            GetResponseTask.getGetResponseTaskInstance().getClientSendCodeTask(mPhoneNumber, mVerificationCode, mVerCookeid, "shortloginreg",
                    new SimpleResponse<ClientSendCodeBean>() {

                        @Override
                        public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request, ClientSendCodeBean result, DataHull hull,
                                                      NetworkResponseState state) {
                            LogInfo.log("ZSM getAuthCodeClick ==  " + state);
                            if (state == NetworkResponseState.SUCCESS && result != null) {

                                // Status is compared as the string "1"; any other value, including
                                // null, is handled as a failed send.
                                if ("1".equals(result.getStatus())) {
                                    if (mHasPasswordStepFlag) {
                                        DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
                                                        + "_page_Signup3_result_SMSSendSuccess",
                                                LetvLoginSdkManager.platName + "_page_Signup3_result_SMSSendSuccess");
                                    } else {
                                        DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
                                                        + "_page_SMSlogin2_result_SMSSendSuccess",
                                                LetvLoginSdkManager.platName + "_page_SMSlogin2_result_SMSSendSuccess");
                                    }
                                    UITools.showToast(MessageAuthCodeActivity.this, R.string.message_send_success);
                                    mShowVerficationToast = false;
                                    // Restarting at 60 with one new tick is consistent because
                                    // resend is only clickable after the previous countdown has
                                    // ended and removed its messages.
                                    time = 60;
                                    mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
                                } else {
                                    if (mHasPasswordStepFlag) {
                                        DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup3_result_SMSSendFail",
                                                LetvLoginSdkManager.platName + "_page_Signup3_result_SMSSendFail");
                                    } else {
                                        DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_SMSlogin2_result_SMSSendFail",
                                                LetvLoginSdkManager.platName + "_page_SMSlogin2_result_SMSSendFail");
                                    }
                                    // Errors 1037 and 1048 open a verification code dialog.
                                    // Submitting it stores the new code and cookie and calls this
                                    // method again, so the retry sends them; other errors only
                                    // toast the message.
                                    if (result.getErrorCode() == 1037 || result.getErrorCode() == 1048) {
                                        VerificationCodeDialog verificationDialog = new VerificationCodeDialog(MessageAuthCodeActivity.this,
                                                new VerificationCodeDialogCallback() {

                                                    @Override
                                                    public void onclick(String verificationCode, String verCookeid) {
                                                        mVerificationCode = verificationCode;
                                                        mVerCookeid = verCookeid;
                                                        getAuthCodeClick();
                                                        // Set right after the retry is issued and before its
                                                        // response can arrive, so that retry's callback sees
                                                        // it.
                                                        mShowVerficationToast = true;
                                                    }
                                                });
                                        verificationDialog.show();
                                        // Example: on the first failure the flag is false, so only
                                        // the dialog shows. The user submits and the flag becomes
                                        // true. If the retry fails with 1037, the dialog and the
                                        // server message both show, and the flag is cleared.
                                        if (mShowVerficationToast) {
                                            mShowVerficationToast = false;
                                            UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                        }
                                    } else {
                                        mShowVerficationToast = false;
                                        UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 获取邮箱验证码
     */
    private void doGetEmailAuthCodeTask() {
        if (!NetworkUtils.isNetworkAvailable()) {
            UITools.showToast(this, R.string.net_no);
        } else {
            // Mirrors getAuthCodeClick for email targets, without a type argument. Success and
            // failure events are reported under the Signup3 names whatever mHasPasswordStepFlag
            // is.
            GetResponseTask.getGetResponseTaskInstance().getClientSendEmailCodeTask(mPhoneNumber, mVerificationCode, mVerCookeid,
                    new SimpleResponse<ClientSendCodeBean>() {

                        @Override
                        public void onNetworkResponse(VolleyRequest<ClientSendCodeBean> request,
                                                      ClientSendCodeBean result, DataHull hull, NetworkResponseState state) {
                            LogInfo.log("YDD doGetEmailAuthCodeTask ==  " + state);
                            if (state == NetworkResponseState.SUCCESS && result != null) {

                                if ("1".equals(result.getStatus())) {
                                    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup3_result_EmailSendSuccess",
                                            LetvLoginSdkManager.platName + "_page_Signup3_result_EmailSendSuccess");
                                    UITools.showToast(MessageAuthCodeActivity.this, R.string.email_send_success);
                                    mShowVerficationToast = false;
                                    time = 60;
                                    mHandler.sendEmptyMessageDelayed(BACK_TIME, 1000);
                                } else {
                                    DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName + "_page_Signup3_result_EmailSendFail",
                                            LetvLoginSdkManager.platName + "_page_Signup3_result_EmailSendFail");
                                    if (result.getErrorCode() == 1037 || result.getErrorCode() == 1048) {
                                        VerificationCodeDialog verificationDialog = new VerificationCodeDialog(MessageAuthCodeActivity.this,
                                                new VerificationCodeDialogCallback() {

                                                    @Override
                                                    public void onclick(String verificationCode, String verCookeid) {
                                                        mVerificationCode = verificationCode;
                                                        mVerCookeid = verCookeid;
                                                        // The retry sends the newly stored code and cookie,
                                                        // and the flag set after it makes a repeated 1037 or
                                                        // 1048 failure also toast the message.
                                                        doGetEmailAuthCodeTask();
                                                        mShowVerficationToast = true;
                                                    }
                                                });
                                        verificationDialog.show();
                                        if (mShowVerficationToast) {
                                            mShowVerficationToast = false;
                                            UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                        }
                                    } else {
                                        mShowVerficationToast = false;
                                        UITools.showToast(MessageAuthCodeActivity.this, result.getMessage());
                                    }
                                }
                            }
                        }
                    });
        }
    }
}
