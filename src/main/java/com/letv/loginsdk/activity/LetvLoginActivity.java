/*
 * Drives the SDK's sign-in screen, which supports account-and-password login and optional QQ,
 * WeChat and Weibo login. Each edit runs a text watcher that reads all three input fields into
 * fields, updates icons and enables the login button only when the required inputs are present. A
 * login click validates the input, rewrites the account with the selected country code and posts
 * it through GetResponseTask; the response either hands the UserBean to LoginSuccess, asks for a
 * captcha image, or shows a freeze dialog. Third-party SDK results and child-screen results come
 * back through onActivityResult, which routes them by result code or mThirdFlag.
 */
package com.letv.loginsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.CountryAreaBeanList;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.callback.LoginSuccess;
import com.letv.loginsdk.callback.LoginSuccessCallBack;
import com.letv.loginsdk.constant.LoginConstant;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.task.VfResponseCallback;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.ConductAccountInfo;
import com.letv.loginsdk.utils.DataReportUtil;
import com.letv.loginsdk.utils.ImageSDCardCacheHelper;
import com.letv.loginsdk.utils.LetvUtils;
import com.letv.loginsdk.utils.LogInfo;
import com.letv.loginsdk.utils.NetworkUtils;
import com.letv.loginsdk.utils.UITools;
import com.letv.loginsdk.view.ClearEditText;
import com.letv.loginsdk.view.EmailAutoCompleteTextView;
import com.letv.loginsdk.view.PromptDialog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆页面。可选登陆，支持 第三方登陆（根据 参数控制 是否显示第三方）。 也可以选择通过短信验证码登陆
 */
public class LetvLoginActivity extends Activity implements View.OnClickListener {

	/* 第三方登陆 */
	private ImageView mImgQQLogin, mImgWXLogin, mImgSinaLogin;
	private RelativeLayout mThirdLoginIconLayout;

	/* 手动登陆 */
	private ImageView mImgVf;// 验证码显示

	private ClearEditText mEditPassword;// 有×的E
	private ClearEditText mEditGetvfCode;// 有×的E

	private ImageView mImgEye;// 眼睛控件。显示明文 or 暗文

	private TextView mTextViewNotevfLogin;// 短信登陆
	private TextView mTextViewRegister;// 立即注册
	private TextView mTextViewForgetPassword;// 忘记密码

	private Button mBtLogin;

	private ImageView mImgTopIcon;// 大图标

	private EmailAutoCompleteTextView mEditAccount;

	private ImageView mImgBackLogin;
	private ImageView mImgClose;
	/* 国家地区代码选择 */
	private RelativeLayout mPhoneCodeRelativeLayout;
	private ImageView mPhoneCodeImageView;

	private ImageView mImageAccount;
	private ImageView mImagePassword;
	private ImageView mImageGetvfCode;
	private View mViewIncludeGetvf;// 验证码的include

	/* 登陆按钮加载布局 */
	private RelativeLayout mLayout;

	/* 是否返回和关闭按钮显示标识 */
	private static boolean mGoBackAndCloseIsShowFlag;
	/* 是否带有参数登陆标识 */
	private static boolean mHasBundle;

	/* 对密码框限制，不允许输入空格 */
	private InputFilter filter = new InputFilter() {
		// Android calls this for each edit. Returning "" drops the inserted text, and returning
		// null keeps it unchanged. Only an insertion that is exactly one space is removed; longer
		// inserted text that contains spaces is kept.
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			if (source.equals(" ")) {
				return "";
			}
			return null;
		}
	};

	/* 国家地区图标路径 */
	private String mCountryImageURL = "http://img.login.example/lc03_iscms/201512/29/17/52/d4e21d23a37843af9ecca4d501e71649.png";
	/* 选择国家地区代码 默认86 */
	private String mSelectedCountryCode = "86";

	/* 账号、密码、验证码 */
	private String mAccountName;// 手动输入， 用户账号 可以是 手机号 or 邮箱
	private String mPassword;// 手动输入，TA的密码
	/**
	 * Starts as null and becomes the trimmed captcha text after the first edit of any field. It is
	 * sent with the login even while the captcha panel is hidden.
	 */
	private String mVerificationCode = null;// 手动输入，验证码，需要时才传入有效值
	/**
	 * Filled by the captcha image response in getRequestGetverificationTask and sent with the next
	 * login, so it pairs the typed code with the image that was shown.
	 */
	private String mVerCookeid;// 获取验证码时返回的值

	/**
	 * Tracks the eye toggle. True means the password is shown as plain text, and false means it is
	 * masked.
	 */
	private boolean mPasswordFlag = false;// 眼睛控件，控制是否显示明文或暗文密码

	public QQAuth mQQAuth;// QQ 等3方主要对象，供2次回调用

	/* 分享相关 */
	private static Tencent mTencent;
	/**
	 * Permission list passed to the Tencent login call in onQQClickLogin.
	 */
	private static final String SCOPE = "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo";

	/**
	 * Written by BaseUiListener.doComplete from the QQ login response and read by doQQLoginTask.
	 * These two are static, so they hold the values of the most recent QQ login across instances.
	 */
	public static String mOpenidString;
	public static String access_token;

	private AuthInfo mAuthInfo;

	/** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;

	/** 显示从 SharedPreferences 读取到的 Token 信息。 */
	private Oauth2AccessToken mAccessToken;
	/** 微信第三方登陆 */
	private IWXAPI api;
	/**
	 * Set to 1 by the QQ click and to 2 by the Weibo click, and never reset. onActivityResult uses
	 * it to choose which SDK gets a result, so only the most recently clicked provider receives
	 * results. The WeChat click does not change it.
	 */
	private int mThirdFlag;//每次使用只能有一个

	/* 启动页面 */
	public static void lunch(Activity context, boolean goBackAndCloseIsShow) {
		// The flags are static, so the new instance reads them in initView. Setting mHasBundle to
		// false stops initView from reading extras, which this intent does not carry.
		Intent intent = new Intent(context, LetvLoginActivity.class);
		context.startActivityForResult(intent, 0);
		mGoBackAndCloseIsShowFlag = goBackAndCloseIsShow;
		mHasBundle = false;
	}

	/**
	 * Puts the account under "USERNAME" and falg under "ISFIRSTPAGE" in the intent extras.
	 * initView reads them only when hasBundle is true. Each call overwrites the static flags that
	 * are shared with any other instance.
	 */
	public static void lunch(Activity context, boolean goBackAndCloseIsShow,
			boolean hasBundle, String account, boolean falg) {
		Intent intent = new Intent(context, LetvLoginActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putString("USERNAME", account);
		mBundle.putBoolean("ISFIRSTPAGE",falg);
		intent.putExtras(mBundle);
		context.startActivityForResult(intent, 0);
		mGoBackAndCloseIsShowFlag = goBackAndCloseIsShow;// 登陆后返回及关闭按钮标识
		mHasBundle = hasBundle;// 是否带参数启动标识

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.letv_login_activity);

		// The same condition later shows the third-party icons in initView. As a result, those
		// icons are visible only when mTencent, mAuthInfo and api have been created here.
		if (LetvLoginSdkManager.thirdPartLogin
				&& "CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
			configQQLogin();
			configSinaLogin();
			configWeiXinLogin();
		}

		initUI();
	}

	/**
	 * 微信第三方登陆相关
	 */
	private void configWeiXinLogin() {
		// Creates the WeChat API handle used by the WeChat click to check that the app is
		// installed and to send the auth request.
		api = WXAPIFactory.createWXAPI(this, LetvLoginSdkManager.WX_APP_ID, false);
		api.registerApp(LetvLoginSdkManager.WX_APP_ID);
	}

	/**
	 * 新浪微博第三方登陆相关
	 */
	private void configSinaLogin() {
		// 创建授权认证信息
		mAuthInfo = new AuthInfo(this, LetvLoginSdkManager.SINA_APP_KEY,
				LetvLoginSdkManager.REDIRECT_URL,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 从 SharedPreferences 中读取上次已保存好 AccessToken 等信息，
		// 第一次启动本应用，AccessToken 不可用
		mAccessToken = AccessTokenKeeper.readAccessToken(this);
		// A token that is still valid from an earlier Weibo authorization is passed to
		// updateTokenView with hasExisted set to true.
		if (mAccessToken.isSessionValid()) {
			updateTokenView(true);
		}
	}

	/**
	 * QQ第三方登陆相关
	 */
	private void configQQLogin() {

		// Both handles are built from the application context. mTencent is the handle used later
		// for the SSO check, login, logout and result routing.
		mQQAuth = QQAuth.createInstance(LetvLoginSdkManager.QQ_APP_ID, this.getApplicationContext());
		mTencent = Tencent.createInstance(LetvLoginSdkManager.QQ_APP_ID, this.getApplicationContext());// 初始化腾讯的操作
	}

	/* 默认布局相关的初始化 */
	private void initUI() {
		// Gives LoginSuccess this activity. onDestroy releases it with releaseActivity.
		LoginSuccess.getInstance().initContext(this);

		mImgEye = (ImageView) findViewById(R.id.plaintext_imageview);// 眼睛控件

		mImgVf = (ImageView) findViewById(R.id.vc_image);

		mImgQQLogin = (ImageView) findViewById(R.id.qq_loginicon_imageView);
		mImgWXLogin = (ImageView) findViewById(R.id.weixin_loginicon_imageView);
		mImgSinaLogin = (ImageView) findViewById(R.id.sina_loginicon_imageView);

		mTextViewNotevfLogin = (TextView) findViewById(R.id.notevflogin_textView);
		mTextViewRegister = (TextView) findViewById(R.id.register_now_textView);
		mTextViewForgetPassword = (TextView) findViewById(R.id.forget_password_textView);

		mBtLogin = (Button) findViewById(R.id.login_button);
		// The button starts disabled with the grey background. The text watcher enables it once
		// the required fields are filled.
		mBtLogin.setEnabled(false);
		mBtLogin.setBackgroundResource(R.drawable.btn_enable);
		mViewIncludeGetvf = findViewById(R.id.includ_getvfCode);
		mThirdLoginIconLayout = (RelativeLayout) findViewById(R.id.third_login_icon_layout);

		mImgTopIcon = (ImageView) findViewById(R.id.top_icon);
		mEditAccount = (EmailAutoCompleteTextView) findViewById(R.id.account_edittext);

		mImgBackLogin = (ImageView) findViewById(R.id.imageView_loginActivity_Back);
		mImgClose = (ImageView) findViewById(R.id.imageView_loginActivity_Close);

		mPhoneCodeRelativeLayout = (RelativeLayout) findViewById(R.id.phone_code_relativelayout);
		mPhoneCodeImageView = (ImageView) findViewById(R.id.phone_code_imageview);

		mEditPassword = (ClearEditText) findViewById(R.id.password_edittext);
		// The space filter applies only to the password field.
		mEditPassword.setFilters(new InputFilter[] { filter });
		mEditGetvfCode = (ClearEditText) findViewById(R.id.getvfCode_edittext);

		mTextViewNumberLine = (TextView) findViewById(R.id.login_number_line_tv);
		mTextViewPasswordLine = (TextView) findViewById(R.id.password_line_tv);
		mTextViewVfCodeLine = (TextView) findViewById(R.id.getvfCode_line_tv);

		mImageAccount = (ImageView) findViewById(R.id.login_number_imageview);
		mImagePassword = (ImageView) findViewById(R.id.password_imageview);
		mImageGetvfCode = (ImageView) findViewById(R.id.getvfCode_imageview);

		mLayout = (RelativeLayout) findViewById(R.id.button_loading_layout);

		mImgBackLogin.setOnClickListener(this);
		mImgClose.setOnClickListener(this);

		mImgEye.setOnClickListener(this);
		mImgVf.setOnClickListener(this);

		mImgQQLogin.setOnClickListener(this);
		mImgWXLogin.setOnClickListener(this);
		mImgSinaLogin.setOnClickListener(this);

		mTextViewNotevfLogin.setOnClickListener(this);
		mTextViewRegister.setOnClickListener(this);
		mTextViewForgetPassword.setOnClickListener(this);

		mPhoneCodeRelativeLayout.setOnClickListener(this);

		mBtLogin.setOnClickListener(this);

		// Listeners are attached before initView. Because of this, the setText calls in initView
		// (the device number or the passed username) run afterTextChanged and fill mAccountName.
		mEditAccount.addTextChangedListener(new LoginOnTextChangeListener());
		mEditPassword.addTextChangedListener(new LoginOnTextChangeListener());
		mEditGetvfCode.addTextChangedListener(new LoginOnTextChangeListener());

		initView();
	}

	/**
	 * 
	 * 视图内容相关的初始化
	 */
	private void initView() {
		// Replaces the default country code and image with the current area's values. The flag
		// image is loaded asynchronously and applied only when a bitmap arrives.
		final CountryAreaBeanList.CountryAreaBean currentAreaInfo = LetvUtils.getCurrentAreaInfo();
		mSelectedCountryCode = currentAreaInfo.getCountryAreaId();
		mCountryImageURL = currentAreaInfo.getCountryAreaImage();
		ImageSDCardCacheHelper.getInstance().loadImage(currentAreaInfo.getCountryAreaImage(),
				new ImageSDCardCacheHelper.ImageDownloadCallBack() {

					@Override
					public void onImageDownload(Bitmap bitmap) {
						// A failed download leaves the previous flag image in place.
						if (bitmap != null) {
							mPhoneCodeImageView.setImageBitmap(bitmap);
						}
					}
				});

		/* 获取手机号码，并尝试自动填充 */
		String mNativePhoneNumber = LetvUtils.getNativePhoneNumber(getApplicationContext());
		// If the device number can be read, it is auto-filled and the country-code selector is
		// shown.
		if (!TextUtils.isEmpty(mNativePhoneNumber)) {
			mEditAccount.setText(mNativePhoneNumber);
			mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
			mImageAccount.setImageDrawable(getResources().getDrawable(R.drawable.account_input));
		}
		// "ISFIRSTPAGE" is read only when no username was passed. With a non-empty username,
		// mIsFirstPage stays false.
		if (mHasBundle) {
			String username = getIntent().getExtras().getString("USERNAME");
			if (!TextUtils.isEmpty(username)) {
				mEditAccount.setText(username);
			}else {
				mIsFirstPage=getIntent().getExtras().getBoolean("ISFIRSTPAGE");
			}
		}

		/* 第三方登陆相关 */
		if (LetvLoginSdkManager.thirdPartLogin
				&& "CN".equals(LetvLoginSdkManager.CURRENTAREA)) {
			// Shows the third-party icons and the SMS-login link only in the area and mode where
			// onCreate configured the SDKs.
			mThirdLoginIconLayout.setVisibility(View.VISIBLE);
			mTextViewNotevfLogin.setVisibility(View.VISIBLE);
		}

		/* 大图标相关 */
		if ("zh-cn".equals(LetvLoginSdkManager.LANGUAGE)) {
			mImgTopIcon.setImageResource(R.drawable.logo_cn);
		} else if ("zh-hk".equals(LetvLoginSdkManager.LANGUAGE)) {
			mImgTopIcon.setImageResource(R.drawable.logo_hk);
		} else if ("en-us".equals(LetvLoginSdkManager.LANGUAGE)) {
			mImgTopIcon.setImageResource(R.drawable.logo_en);
		}
		
		 // On a first page both the back and close buttons are hidden. Otherwise
		 // mGoBackAndCloseIsShowFlag chooses close (true) or back (false), and both actions simply
		 // finish the activity.
		 if (!mIsFirstPage){
		if (mGoBackAndCloseIsShowFlag) {
			mImgBackLogin.setVisibility(View.GONE);
			mImgClose.setVisibility(View.VISIBLE);
		} else {
			mImgBackLogin.setVisibility(View.VISIBLE);
			mImgClose.setVisibility(View.GONE);
		}}else{
			mImgBackLogin.setVisibility(View.GONE);
			mImgClose.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Set only in initView from the "ISFIRSTPAGE" extra. It decides whether back and close can
	 * appear at all.
	 */
	private boolean mIsFirstPage=false;//第一次登陆标识
	
	@Override
	public void onClick(View v) {
		// Most branches match on the view id. The country selector is matched by comparing the
		// view object itself.
		int id = v.getId();
		if (id == R.id.imageView_loginActivity_Back
				|| id == R.id.imageView_loginActivity_Close) {
			finish();
		} else if (id == R.id.plaintext_imageview) {

			// Flips between plain and masked text and swaps the eye icon to match.
			mPasswordFlag = !mPasswordFlag;
			if (mPasswordFlag) {
				mImgEye.setImageResource(R.drawable.eye_light);
				mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				Editable etext = mEditPassword.getText();
				// Moves the cursor to the end of the password after the transformation changes.
				Selection.setSelection(etext, etext.length());
			} else {
				mImgEye.setImageResource(R.drawable.eye_default);
				mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				Editable etext = mEditPassword.getText();
				Selection.setSelection(etext, etext.length());
			}

		} else if (id == R.id.vc_image) {
			getRequestGetverificationTask();
		} else if (id == R.id.qq_loginicon_imageView) {
			DataReportUtil.getInstance()
					.reportEvent(LetvLoginSdkManager.platName + "_page_login_click_qq",
									LetvLoginSdkManager.platName + "_page_login_click_qq");
			// Set before the network check, so onActivityResult routes to Tencent even when this
			// click shows the no-network toast.
			mThirdFlag=1;
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.net_no);
			} else {
				// Uses the Tencent SDK login when SSO is supported. Otherwise it opens
				// LetvThirdLoginActivity with a web URL and "appqq" as the type.
				if (mTencent.isSupportSSOLogin(this)) {
					onQQClickLogin();
				} else {
					String url = "https://sso.login.example/oauth/appqq";
					LogInfo.log("ZSM", "qq login url ==" + url);
					LetvThirdLoginActivity.launch(this, url, getResources()
							.getString(R.string.login_qq),
							"appqq");
				}
			}
		} else if (id == R.id.weixin_loginicon_imageView) {
			DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
					+ "_page_login_click_wechat", LetvLoginSdkManager.platName
					+ "_page_login_click_wechat");
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.net_no);
			} else {
				// Sends the WeChat auth request only when the app is installed. The reply is not
				// handled in this class, and mThirdFlag is left unchanged.
				if (!api.isWXAppInstalled()) {
					UITools.showToast(this,
							R.string.login_not_install_weixin);
				} else {
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);
				}
			}
		} else if (id == R.id.sina_loginicon_imageView) {
			DataReportUtil.getInstance()
					.reportEvent(LetvLoginSdkManager.platName + "_page_login_click_sina",
									LetvLoginSdkManager.platName + "_page_login_click_sina");
			// Routes later activity results to mSsoHandler. The handler is created only in the
			// installed-app branch, and onActivityResult checks it for null.
			mThirdFlag=2;
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.net_no);
			} else {
				// When the Weibo app package is present, a new SsoHandler authorizes with
				// AuthListener. Otherwise LetvThirdLoginActivity opens a web login of type
				// "appsina".
				if (LetvUtils.packageIsExist(this,
						LoginConstant.PACKAGE_NAME_SINA)) {
					mSsoHandler = new SsoHandler(this, mAuthInfo);
					mSsoHandler.authorize(new AuthListener());
				} else {
					String url = "https://sso.login.example/oauth/appsina";
					LetvThirdLoginActivity.launch(this, url, getResources()
							.getString(R.string.login_weibo),
							"appsina");
				}
			}
		} else if (id == R.id.notevflogin_textView) {
			DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
					+ "_page_login_click_SMSlogin", LetvLoginSdkManager.platName
					+ "_page_login_click_SMSlogin");
			MessageLoginActivity.lunch(this, false);
		} else if (id == R.id.register_now_textView) {
			DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
					+ "_page_login_click_signup", LetvLoginSdkManager.platName
					+ "_page_login_click_signup");
			LetvRegisterActivity.lunch(this, false);
		} else if (id == R.id.forget_password_textView) {
			DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
					+ "_page_login_click_resetpassword", LetvLoginSdkManager.platName
					+ "_page_login_click_resetpassword");
			FindPasswordWebview.lunch(this);
		} else if (v == mPhoneCodeRelativeLayout) {
			if (!NetworkUtils.isNetworkAvailable()) {
				UITools.showToast(this, R.string.net_no);
			} else {
				ChooseCountryAreaActivity.lunch(this, mCountryImageURL);
			}
		} else if (id == R.id.login_button) {
			DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
					+ "_page_login_click_login", LetvLoginSdkManager.platName
					+ "_page_login_click_login");

			// Hides the label, shows the loading layout and disables the button so it cannot be
			// clicked twice. Every path below restores the button, except doLoginTask, whose
			// response callback restores it.
			mBtLogin.setText("");
			mLayout.setVisibility(View.VISIBLE);
			mBtLogin.setEnabled(false);

			// A failed check or a missing network restores the label, the loading layout and the
			// enabled state at once, without calling doLoginTask.
			if (checkLogin()) {
				if (!NetworkUtils.isNetworkAvailable()) {
					mBtLogin.setText(R.string.phone_login);
					mLayout.setVisibility(View.GONE);
					mBtLogin.setEnabled(true);
					UITools.showToast(this, R.string.net_no);
				} else {
					doLoginTask();
				}
			} else {
				mBtLogin.setText(R.string.phone_login);
				mLayout.setVisibility(View.GONE);
				mBtLogin.setEnabled(true);
			}
		}
	}

	/** 帐号密码的登陆任务 */
	private void doLoginTask() {
		// Worked example with a selected code of "0086": length is 4, and the leading zeros are
		// cut, leaving "86". An account "00861380000" starts with
		// "0086", so the first four characters are dropped, giving "1380000". An account
		// "+861380000" has "86" at index 1, so three characters are dropped, giving "1380000".
		// Accounts containing "@" are left as typed.
		int length = mSelectedCountryCode.length();// 获取国家地区码字符长度

		String selectedCountryCode = mSelectedCountryCode.replaceFirst("^0+", "");// 剪切国家码，
		// Calling substring(0, 1) needs a non-empty account. This is ensured because the watcher
		// enables the button only when the trimmed account is non-empty.
		if (!mAccountName.contains("@")
				&& !"+".equals(mAccountName.substring(0, 1))
				&& mAccountName.startsWith(mSelectedCountryCode)) {
			mAccountName = mAccountName.substring(length);
			LogInfo.log("YDD","mAccountName=="+ mAccountName);
		} else if ("+".equals(mAccountName.substring(0, 1))
				&& mAccountName.startsWith(selectedCountryCode, 1)) {

			mAccountName = mAccountName.substring(selectedCountryCode.length() + 1);
		}

		// An email-style account is sent unchanged. Otherwise the full selected code is placed in
		// front unless it equals "0086". For example, code "00852" with account "12345678" sends
		// "0085212345678", and code "0086" sends just "12345678".
		GetResponseTask.getGetResponseTaskInstance().getLoginTask(LetvUtils.getGSMInfo(this),
						mAccountName.contains("@") ? mAccountName : (new StringBuilder().append(
										mSelectedCountryCode.equals("0086") ? "" : mSelectedCountryCode).append(mAccountName).toString()),
						mPassword, mVerificationCode, mVerCookeid, "1.0",
						new SimpleResponse<UserBean>() {
							@Override
							public void onNetworkResponse(VolleyRequest<UserBean> request, UserBean result,
									DataHull hull, VolleyResponse.NetworkResponseState state) {

								// Restores the button before looking at the result, so a null
								// result simply leaves the form usable again.
								mBtLogin.setText(R.string.phone_login);
								mLayout.setVisibility(View.GONE);
								mBtLogin.setEnabled(true);
								if (result != null) {
									// Status 1 is a success and status 0 is a failure. Any other
									// status, or a null result, only restores the button.
									if (result.getStatus() == 1) {
										DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
														+ "_page_login_result_loginsuccess",
														LetvLoginSdkManager.platName
																+ "_page_login_result_loginsuccess");
										UITools.showToast(LetvLoginActivity.this,
														R.string.login_success,
														LetvLoginSdkManager.loginShowControl);
										// Stores mAccountName after the country code was stripped,
										// not the account text that was sent.
										ConductAccountInfo.getInstance().saveUserInfo(LetvLoginActivity.this,
														mAccountName, result.getUid(), result.getSsoTK());
										LoginSuccess.getInstance().callBack(result);
									} else if (result.getStatus() == 0) {
										DataReportUtil.getInstance().reportEvent(LetvLoginSdkManager.platName
														+ "_page_login_result_loginfail",
														LetvLoginSdkManager.platName
																+ "_page_login_result_loginfail");
										if (!TextUtils.isEmpty(result.getMessage())) {
											// 1035：需要输入验证码
											if (result.getErrorCode() == 1035) {
												// Disabled again because the captcha field is still
												// empty. The watcher re-enables the button once a
												// code is typed into the now-visible panel.
												mBtLogin.setEnabled(false);
												mBtLogin.setBackgroundResource(R.drawable.btn_enable);
												mBtLogin.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
												// The first 1035 reveals the captcha panel, loads an
												// image and shows a hint. Later 1035 responses show
												// the server message, load a fresh image and mark
												// the code underline red.
												if (mViewIncludeGetvf.getVisibility() == View.GONE) {
													mViewIncludeGetvf.setVisibility(View.VISIBLE);
													getRequestGetverificationTask();
													UITools.showToast(
															LetvLoginActivity.this,
															R.string.login_vf_hint_text);
												} else {
													UITools.showToast(
															LetvLoginActivity.this,
															result.getMessage());
													getRequestGetverificationTask();
													mTextViewVfCodeLine.setBackgroundResource(android.R.color.holo_red_light);
												}
											// 1003：账号冻结
											} else if (result.getErrorCode() == 1003) {

												// Error 1003 opens the freeze dialog instead of a
												// toast. Other failures show the server message only
												// when it is non-empty.
												accountFreeze();

											} else {
												UITools.showToast(
														LetvLoginActivity.this,
														result.getMessage());
											}
										}
									}
								}
							}
						});
	}

	/**
	 * 账号冻结
	 */
	private void accountFreeze() {
		// Builds the dialog from three string resources keyed by "title", "content" and "YES".
		Map<String, String> textMap = new HashMap();
		textMap.put("title",
				getResources().getString(R.string.account_freeze_prompt_dialog_title));
		textMap.put("content",
				getResources().getString(R.string.account_freeze_prompt_dialog_content));
		textMap.put("YES",
				getResources().getString(R.string.account_freeze_prompt_dialog_Yesbutton));

		PromptDialog mDialog = new PromptDialog(this, true,
				textMap, new PromptDialog.PromptDialogCallback() {
					@Override
					public void onclick() {
						// Confirming opens the password-recovery page. Canceling does nothing.
						FindPasswordWebview.lunch(LetvLoginActivity.this);
					}
				}, new PromptDialog.PromptDialogCancelCallback() {

					@Override
					public void onclick() {
					}
				});

		mDialog.show();
	}

	/** 检查账号输入是否有效 */
	private boolean checkLogin() {
		// Checks the password first. A failure returns early, so the captcha check runs only when
		// the password passes.
		if (!LetvUtils.passwordFormat(mPassword)) {
			String text = getString(R.string.login_password_hintpass_text);
			UITools.showToast(this, text);
			mTextViewPasswordLine.setBackgroundResource(android.R.color.holo_red_light);
			mEditPassword.requestFocus();

			return false;
		}
		// A captcha code is required only while the captcha panel is visible. An empty field marks
		// its underline red.
		if (mViewIncludeGetvf.getVisibility() == View.VISIBLE && TextUtils.isEmpty(mEditGetvfCode.getText().toString())) {
			String text = getString(R.string.login_vf_hint_text);
			UITools.showToast(this, text);
			mTextViewVfCodeLine.setBackgroundResource(android.R.color.holo_red_light);

			return false;
		}
		return true;
	}

	/** 获取验证码 */
	private void getRequestGetverificationTask() {
		// Without a network, only a toast is shown, and the current image and mVerCookeid stay as
		// they were.
		if (!NetworkUtils.isNetworkAvailable()) {
			UITools.showToast(this, R.string.net_no);
		} else {
			GetResponseTask.getGetResponseTaskInstance().getGetverification(this, new VfResponseCallback() {
						@Override
						public void responseBitmap(Bitmap bitmap,String cookid) {
							mImgVf.setImageBitmap(bitmap);
							mImgVf.setScaleType(ImageView.ScaleType.FIT_START);
							// Keeps the value returned with this image so doLoginTask sends it
							// with the typed code.
							mVerCookeid = cookid;
						}
					});
		}
	}

	/**
	 * QQ 操作dialog
	 */
	public void onQQClickLogin() {

		// Logs in only when there is no valid session. With a valid session, a click logs out and
		// starts no login, so a second click is needed.
		if (!mTencent.isSessionValid()) {
			mTencent.loginWithOEM(this, SCOPE, new BaseUiListener(), "10000144",
					"10000144", "xxxx");
		} else {
			mTencent.logout(this);
		}
	}

	/**
	 * Sends the token and openid saved by BaseUiListener.doComplete. A success calls LoginSuccess;
	 * a failure toasts a non-empty message. This path does not call saveUserInfo.
	 */
	private void doQQLoginTask() {
		GetResponseTask.getGetResponseTaskInstance().qqLoginTask(access_token,
				mOpenidString, LetvLoginSdkManager.QQ_APP_ID,
				new SimpleResponse<UserBean>() {
					@Override
					public void onNetworkResponse(
							VolleyRequest<UserBean> request, UserBean result,
							DataHull hull, VolleyResponse.NetworkResponseState state) {
						super.onNetworkResponse(request, result, hull, state);
						LogInfo.log("==Y==QQ==",state+"==!="+hull.message);
						if (result != null) {
							if (result.getStatus() == 1) {
								UITools.showToast(LetvLoginActivity.this,
										R.string.login_success,
										LetvLoginSdkManager.loginShowControl);
								LoginSuccess.getInstance().callBack(result);
							} else if (result.getStatus() == 0) {
								if (!TextUtils.isEmpty(result.getMessage())) {
									UITools.showToast(
											LetvLoginActivity.this,
											result.getMessage());
								}
							}
						}
					}
				});
	}

	/**
	 * Uses mAccessToken as written by AuthListener.onComplete, so it must run only after a valid
	 * token has been parsed there.
	 */
	private void doSinaLoginTask() {
		GetResponseTask.getGetResponseTaskInstance().sinaWeiboLoginTask(
				mAccessToken.getToken(), mAccessToken.getUid(),
				new SimpleResponse<UserBean>() {
					@Override
					public void onNetworkResponse(
							VolleyRequest<UserBean> request, UserBean result,
							DataHull hull, VolleyResponse.NetworkResponseState state) {
						super.onNetworkResponse(request, result, hull, state);
						if (result != null) {
							if (result.getStatus() == 1) {
								UITools.showToast(LetvLoginActivity.this,
										R.string.login_success,
										LetvLoginSdkManager.loginShowControl);
								LoginSuccess.getInstance().callBack(result);
							} else if (result.getStatus() == 0) {
								if (!TextUtils.isEmpty(result.getMessage())) {
									UITools.showToast(
											LetvLoginActivity.this,
											result.getMessage());
								}
							}
						}
					}
				});
	}

	/**
	 * Receives the Weibo SSO result through mSsoHandler.authorizeCallBack, which onActivityResult
	 * calls.
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// The token is persisted and the server login below runs only when the token is
			// valid.
			if (mAccessToken.isSessionValid()) {

				updateTokenView(false);

				AccessTokenKeeper.writeAccessToken(LetvLoginActivity.this,
						mAccessToken);
			} else {
				// 当您注册的应用程序签名不正确时，就会收到 Code，请确保签名正确
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(LetvLoginActivity.this, message, Toast.LENGTH_LONG).show();
				return;
			}
			// Reached only from the valid-token branch, because the else branch returns.
			doSinaLoginTask();
		}

		@Override
		public void onCancel() {
			Toast.makeText(LetvLoginActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled,
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(LetvLoginActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}
	}

	// 文本框输入事件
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
		    // Each field has its own watcher instance, but every one reads all three fields. Any
		    // edit therefore recomputes the full state from scratch.
		    mAccountName = mEditAccount.getText().toString().trim();
			mPassword = mEditPassword.getText().toString().trim();
			mVerificationCode = mEditGetvfCode.getText().toString().trim();
			// Shows the country selector when the account passes accountNameFormat. It also shows
			// it when the account starts with "+" and is either "+" alone or passes the same check
			// after the "+", so typing "+" by itself already shows it.
			if (!TextUtils.isEmpty(mAccountName)) {
				mImageAccount.setImageDrawable(getResources().getDrawable(R.drawable.account_input));
				if(LetvUtils.accountNameFormat(mAccountName)){
					mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
				}else if("+".equals(mAccountName.substring(0, 1))){
					if(mAccountName.length() == 1 ||LetvUtils.accountNameFormat(mAccountName.substring(1))){
						mPhoneCodeRelativeLayout.setVisibility(View.VISIBLE);
					}else{
						mPhoneCodeRelativeLayout.setVisibility(View.GONE);
					}
				}else{
					mPhoneCodeRelativeLayout.setVisibility(View.GONE);
				}		
			} else {
				mImageAccount.setImageDrawable(getResources().getDrawable(R.drawable.account));
				mPhoneCodeRelativeLayout.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mPassword)) {
				mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password_input));
			} else {
				mImagePassword.setImageDrawable(getResources().getDrawable(R.drawable.password));
			}
			if (!TextUtils.isEmpty(mVerificationCode)) {
				mImageGetvfCode.setImageDrawable(getResources().getDrawable(R.drawable.verificationcode_imageview_input));
			} else {
				mImageGetvfCode.setImageDrawable(getResources().getDrawable(R.drawable.verificationcode_imageview));
			}
			// The button is enabled when the account and password are non-empty, plus a non-empty
			// code while the captcha panel is visible. Any other state disables it.
			if (!TextUtils.isEmpty(mAccountName) && !TextUtils.isEmpty(mPassword)) {
				mTextViewNumberLine.setBackgroundResource(R.color.letv_color_b7b7b7);
				mTextViewPasswordLine.setBackgroundResource(R.color.letv_color_b7b7b7);
				// Filling both main fields also clears any red marks that checkLogin set on the
				// underlines.
				if (mViewIncludeGetvf.getVisibility() == View.VISIBLE) {
					mTextViewVfCodeLine.setBackgroundResource(R.color.letv_color_b7b7b7);
					if (!TextUtils.isEmpty(mVerificationCode)) {
						btnLoginCanEnable();
					} else {
						btnLoginCannotEnable();
					}
				} else if (mViewIncludeGetvf.getVisibility() == View.GONE) {
					btnLoginCanEnable();
				}
			} else {
				btnLoginCannotEnable();
			}
		}

		// 按钮置灰不能点击
		private void btnLoginCannotEnable() {
			// Disabled look: grey background and light text.
			mBtLogin.setEnabled(false);
			mBtLogin.setBackgroundResource(R.drawable.btn_enable);
			mBtLogin.setTextColor(getResources().getColor(R.color.login_color_8dc6ed));
		}

		// 按钮可点击
		private void btnLoginCanEnable() {
			// Enabled look: selector background and white text.
			mBtLogin.setEnabled(true);
			mBtLogin.setBackgroundResource(R.drawable.btn_blue_selecter);
			mBtLogin.setTextColor(getResources().getColor(R.color.letv_color_ffffff));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogInfo.log("ZSM login success onActivityResult resultCode =="+resultCode+" data == "+data);
		/* 国家地区码选择返回 */
		if (resultCode == 0x2000) {
			// The country chooser returns the flag image under "IMAGEDATA" and the code under
			// "COUNTRYCODE". These replace the values that doLoginTask will use.
			Bundle bun = data.getExtras();
			mCountryImageURL = bun.getString("IMAGEDATA");
			mSelectedCountryCode = bun.getString("COUNTRYCODE");
			ImageSDCardCacheHelper.getInstance().loadImage(mCountryImageURL,
					new ImageSDCardCacheHelper.ImageDownloadCallBack() {

						@Override
						public void onImageDownload(Bitmap bitmap) {
							if (bitmap != null) {
								mPhoneCodeImageView.setImageBitmap(bitmap);
							}
						}
					});
		}
		// A child screen finishing with result code 250 counts as a completed login. Its
		// "userBean" goes to the registered callback, and the same result and data are passed to
		// this screen's caller before it finishes.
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
			finish();
		} else if(mThirdFlag ==1){
			Tencent.onActivityResultData(requestCode, resultCode, data,new BaseUiListener());
		}else if(mThirdFlag == 2 && mSsoHandler != null){
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
	/* 输入框下划线 */
	private TextView mTextViewNumberLine;
	private TextView mTextViewPasswordLine;
	private TextView mTextViewVfCodeLine;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the activity held by LoginSuccess and clears the shared toast reference.
		LoginSuccess.getInstance().releaseActivity();
		UITools.mToast = null;
	}

	/* QQ第三方 回调 */
	private class BaseUiListener implements
			IUiListener {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			// Assumes the Tencent SDK reports success with a JSONObject.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
			try {
				// If either key is missing, the JSONException is only printed and no server login
				// starts.
				mOpenidString = values.getString("openid");
				access_token = values.getString("access_token");

				doQQLoginTask();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError e) {
		}
	}

	/**
	 * Builds a text from the token and its expiry time, formatted as yyyy/MM/dd HH:mm:ss. When
	 * hasExisted is true, a prefix line is added.
	 */
	private void updateTokenView(boolean hasExisted) {
		String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
				.format(new Date(mAccessToken.getExpiresTime()));
		String format = getString(R.string.weibosdk_demo_token_to_string_format_1);
		String message = String.format(format, mAccessToken.getToken(), date);
		if (hasExisted) {
			message = getString(R.string.weibosdk_demo_token_has_existed)
					+ "\n" + message;
		}
	}
	
}
