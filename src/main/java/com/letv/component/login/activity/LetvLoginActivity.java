/*
 * An account-and-password login screen that sends the typed credentials, with the platform and IP,
 * to the login endpoint through HttpLoginUrlResult, and passes a returned user object to
 * LoginUtil.operLoginResponse. A captcha image is fetched in two steps: HttpGetVfCodeRequest
 * yields an image URL, then a private AsyncTask downloads it and reads its captchaId cookie into
 * mCookid, which a later login sends with the typed code. The captcha row stays hidden until the
 * server answers with error code 1035. A broadcast receiver registered in onCreate and removed in
 * onDestroy closes the progress dialog, and Weibo single sign-on completes through the SsoHandler
 * that onActivityResult feeds.
 */
package com.letv.component.login.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.LoginUserInfo;
import com.letv.component.login.http.requeset.HttpGetVfCodeRequest;
import com.letv.component.login.http.requeset.HttpLoginUrlResult;
import com.letv.component.login.listener.SinaWbAuthListener;
import com.letv.component.login.sharedpreference.LoginSpManager;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LetvUtil;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.UITools;
import com.letv.component.login.view.DeleteButtonEditText;
import com.letv.component.login.view.EmailAutoCompleteTextView;
import com.letv.component.login.view.LoadingProgressDialog;
import com.letv.component.utils.DebugLog;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class LetvLoginActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	public static final String TAG = "LetvLoginActivity";
	private EmailAutoCompleteTextView mUsernameText;

	private DeleteButtonEditText mUsermPasswordText;

	private Button mLoginBtn;

	private String mUsername;

	private String mPassword;

	private Button mRegisterBtn;

	/**
	 * Captcha id from the captchaId cookie of the last decoded image; it is sent as captchaId only
	 * while the captcha row is visible, and may still be null if no image has arrived.
	 */
	private String mCookid;

	private View u_view, p_view;

	private String plat;

	private String ip;

	private ImageButton mWxLoginImageBtn;

	private ImageButton mQqLoginImageBtn;

	private ImageButton mSinaLoginImageBtn;

	public SsoHandler mSsoHandler;

	private SinaWbAuthListener mSinaWbAuthListener;

	/**
	 * True until the first 1035 response; it picks which of two messages a 1035 shows.
	 */
	private Boolean isvfLogin;

	private ImageView mVCodeImage;// 验证码图片

	private DeleteButtonEditText vfCodeView;// 验证码输入框

	private RelativeLayout vf_line;

	/**
	 * Loading dialog shown while a login request runs; each failure path and the broadcast
	 * receiver cancel it if it is showing, while the success path leaves it to other code.
	 */
	private ProgressDialog dialog;

	LocalBroadcastManager lbm = null;

	public static final String ACTION_BIND_PHONE = "com.ralreren.app.bike.BIND_PHONE";

	public static final String ACTION_GET_XGTOKEN_ERROR = "com.ralreren.app.bike.GET_XGTOKEN_ERROR";

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The bind-phone action opens the next screen through LoginUtil.startIntent; the
			// token-error action shows a toast and logs the user out.
			if (intent.getAction().equals(ACTION_BIND_PHONE)) {
				LoginUtil.startIntent(LetvLoginActivity.this);
			} else if (intent.getAction().equals(ACTION_GET_XGTOKEN_ERROR)) {
				Toast.makeText(LetvLoginActivity.this, "登录失败!",
						Toast.LENGTH_SHORT).show();
				LoginUtil.loginOut(LetvLoginActivity.this);
			}
			// Runs for every action the filter admits, so either broadcast ends the waiting
			// dialog.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.cancel();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.login_letv_main);
		findView();
		setTitle(R.string.login);
		isvfLogin = true;
		DebugLog.log(TAG, "onCreate");

		// Static reference through which other code can reach this screen; onDestroy sets it back
		// to null so the destroyed activity is not kept.
		LoginContants.loginActivity = this;

		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);

		mSinaWbAuthListener = new SinaWbAuthListener(this);

		// The Weibo app id comes from LoginContants, with the redirect URL and a comma-separated
		// scope list; mSsoHandler needs this AuthInfo to run authorization.
		AuthInfo mWeiboAuth = new AuthInfo(this,
				LoginContants.getSINA_APP_ID(this),
				LoginContants.URL_REDIRECT,
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mWeiboAuth);

		lbm = LocalBroadcastManager.getInstance(this);
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_BIND_PHONE);
		filter.addAction(ACTION_GET_XGTOKEN_ERROR);
		// The receiver is registered both locally and with the context, so it hears broadcasts
		// sent either way; onDestroy unregisters it from both, and the two lists must stay
		// matched.
		lbm.registerReceiver(receiver, filter);
		registerReceiver(receiver, filter);
		getResources().getString(R.string.logining);
		dialog = new LoadingProgressDialog(LetvLoginActivity.this);
		// The first captcha is fetched at once, though its row is hidden, so mCookid is usually
		// ready when a 1035 reveals the row.
		loadimage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.log(TAG, "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log(TAG, "onPause");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.log(TAG, "onDestroy");
		LoginContants.loginActivity = null;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		lbm.unregisterReceiver(receiver);
		unregisterReceiver(receiver);
	}

	/**
	 * 找到相应的控件
	 */
	public void findView() {
		mUsernameText = (EmailAutoCompleteTextView) findViewById(R.id.letv_account);
		mUsermPasswordText = (DeleteButtonEditText) findViewById(R.id.letv_account_password);

		mLoginBtn = (Button) findViewById(R.id.letv_login_btn);
		mRegisterBtn = (Button) findViewById(R.id.letv_register_btn);
		p_view = findViewById(R.id.password_line);
		u_view = findViewById(R.id.username_line);
		mVCodeImage = (ImageView) findViewById(R.id.vc_image);
		vfCodeView = (DeleteButtonEditText) findViewById(R.id.yazhengmatxt);
		vf_line = (RelativeLayout) findViewById(R.id.includ_vf);
		// Hidden at start; only a 1035 login response makes it visible, and nothing hides it
		// again.
		vf_line.setVisibility(View.GONE);
		// Each watcher recolours the underline of its own field.
		mUsernameText.addTextChangedListener(new RegisterOnTextChangeListener(
				u_view));
		mUsermPasswordText
				.addTextChangedListener(new RegisterOnTextChangeListener(p_view));

		// The Done key or Enter in the password or captcha field submits through onEditorAction.
		mUsermPasswordText.setOnEditorActionListener(this);
		vfCodeView.setOnEditorActionListener(this);

		mLoginBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mVCodeImage.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.letv_register_btn) {
			Intent intent = new Intent(this, LetvRegActivity.class);
			this.startActivity(intent);

		} else if (id == R.id.letv_login_btn) {
			// The connectivity check applies only to the button; the keyboard path calls logIn
			// directly.
			if (!LetvUtil.isConnect(this)) {
				Toast.makeText(this, R.string.toast_net_null, Toast.LENGTH_SHORT)
						.show();
			} else {
				logIn();
				UITools.hideSoftkeyboard(this);
			}
		} else if (id == R.id.vc_image) {
			// Tapping the image requests a new captcha, which replaces both the image and mCookid
			// when it arrives.
			loadimage();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.log(TAG, "onActivityResult");
		if (mSsoHandler != null) {
			// Hands the result to the Weibo handler so an SSO authorization started from this
			// screen can finish.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		DebugLog.log(TAG, "onActivityResult2");
	};

	/**
	 * 执行登录
	 */
	private void logIn() {// 登录逻辑
		plat = LoginContants.PLAT;
		mUsername = mUsernameText.getText().toString();
		mPassword = mUsermPasswordText.getText().toString();
		ip = LoginContants.getIpAddress(this);
		Map<String, Object> datas = new HashMap<String, Object>();

		datas.put("loginname", mUsername);
		datas.put("password", mPassword);
		datas.put("plat", plat);
		datas.put("ip", ip);

		// Verify code and captchaId are added only when the captcha row shows; otherwise the
		// request carries just name, password, plat and ip.
		if (vf_line.getVisibility() == View.VISIBLE) {// 如果验证码是显示状态
			String verify = vfCodeView.getText().toString();
			String captchaId = mCookid;
			datas.put("verify", verify);
			datas.put("captchaId", captchaId);
		}

		// 保存用户名和密码
		LoginSpManager.setLoginUserAccount(this, mUsername);
		// The account is stored before checkLogin, so even an empty name or password is saved.
		LoginSpManager.setLoginUserPassword(this, mPassword);

		if (checkLogin()) {
			if (dialog != null)
				dialog.show();
			// The request runs asynchronously; its callback gets null on failure, otherwise a
			// LoginResultData.
			new HttpLoginUrlResult(this, LoginContants.BASE_LOGIN_URL, new GetUrlResultCallback() {
				@Override
				public void response(Object res) {
					if (res == null) {
						UITools.showToast(LetvLoginActivity.this,
								R.string.load_fail);
						if (dialog != null)
							if (dialog.isShowing())
								dialog.cancel();
					} else {
						LoginResultData datas = (LoginResultData) res;

						// Codes are tested with separate ifs; each known code shows its own toast
						// and closes the dialog, and any other code falls through to the bean
						// check below.
						if (datas.getErrorCode() != null) {
							if (datas.getErrorCode().equals("1000")) {
								UITools.showToast(LetvLoginActivity.this,
										R.string.param_error);
								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
							}
							if (datas.getErrorCode().equals("1002")) {
								UITools.showToast(LetvLoginActivity.this,
										R.string.account_pwd_error);
								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
							}
							if (datas.getErrorCode().equals("1003")) {

								UITools.showToast(LetvLoginActivity.this,
										R.string.user_shield);
								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
							}
							if (datas.getErrorCode().equals("1004")) {

								UITools.showToast(LetvLoginActivity.this,
										R.string.email_error);
								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
							}
							if (datas.getErrorCode().equals("1005")) {
								UITools.showToast(LetvLoginActivity.this,
										R.string.request_illegal);
								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
							}

							// The first 1035 shows login_tomuch and clears isvfLogin; later ones
							// show login_errorcode_1027. Both reveal the captcha row, so the next
							// logIn sends the code.
							if (datas.getErrorCode().equals("1035")) {
								if (isvfLogin) {
									UITools.showToast(LetvLoginActivity.this,
											R.string.login_tomuch);
									isvfLogin = false;
								} else {
									UITools.showToast(LetvLoginActivity.this,
											R.string.login_errorcode_1027);
								}

								if (dialog != null)
									if (dialog.isShowing())
										dialog.cancel();
								vf_line.setVisibility(View.VISIBLE);
							}
						}

						// A bean marks success: sso_tk and tv_token are copied onto the user only
						// when non-empty. Without a bean, load_fail appears only if the dialog is
						// still showing, so a code branch that already closed it gets no second
						// toast.
						if (datas.getBean() != null) {
							LoginUserInfo loginUser = (LoginUserInfo) datas.getBean();

							if (datas.getSso_tk() != null
									&& (!"".equals(datas.getSso_tk()))) {
								loginUser.sso_tk = datas.getSso_tk();
							}
							if (datas.getTv_token() != null
									&& (!"".equals(datas.getTv_token()))) {
								loginUser.tv_token = datas.getTv_token();
							}

							LoginUtil.operLoginResponse(LetvLoginActivity.this, loginUser, "letv");
						} else if (dialog != null && dialog.isShowing()) {
							UITools.showToast(LetvLoginActivity.this,
									R.string.load_fail);
							dialog.cancel();
						}
					}

				}
			}, datas).execute();
		}
	}

	@SuppressLint("ResourceAsColor")
	private boolean checkLogin() {
		String toast;
		boolean is = false;
		if (TextUtils.isEmpty(mUsername)) {
			toast = getString(R.string.name_null);
			UITools.showToast(LetvLoginActivity.this, toast);
			mUsernameText.requestFocus();
		} else {
			u_view.setBackgroundColor(getResources().getColor(
					R.color.login_color_ffdfdfdf));
			if (TextUtils.isEmpty(mPassword)) {
				toast = getString(R.string.pword_null);
				UITools.showToast(LetvLoginActivity.this, toast);
				mUsermPasswordText.requestFocus();
			} else {
				p_view.setBackgroundColor(getResources().getColor(
						R.color.login_color_ffdfdfdf));
				is = true;
			}
		}

		return is;
	}

	/** TextWatcher that recolours the underline of its input field */
	class RegisterOnTextChangeListener implements TextWatcher {
		View line;

		public RegisterOnTextChangeListener(View line) {
			this.line = line;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			line.setBackgroundResource(R.color.login_color_ffa1a1a1);

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			line.setBackgroundResource(R.color.login_color_ffdfdfdf);
		}

	}

	/**
	 * The cast holds for the DefaultHttpClient used below. All cookies are scanned, so if several
	 * are named captchaId the last one wins; null is returned when none is.
	 */
	private String getCaptchaId(HttpClient mHttpClient) {
		String captcha = null;
		List<Cookie> cookies = ((AbstractHttpClient) mHttpClient)
				.getCookieStore().getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie cookie = cookies.get(i);
			String cookieName = cookie.getName();
			if ((!TextUtils.isEmpty(cookieName))
					&& cookieName.equals("captchaId"))
				captcha = cookie.getValue();
		}
		return captcha;
	}

	/**
	 * Keeps the decoded image and the cookie id from one download together, so the id always
	 * matches the picture shown.
	 */
	public class requestCodeImageData {
		public Bitmap bitmap;
		public String cookeid;
	}

	/**
	 * The first request's result is turned into a URL by toString; if it is null or fails checkURL
	 * nothing else happens, and the old image and id stay.
	 */
	private void loadimage() {

		new HttpGetVfCodeRequest(this, LoginContants.PIC_CODE_URL,
				new GetUrlResultCallback() {

					@Override
					public void response(Object res) {
						if(res != null && LetvUtil.checkURL(res.toString()))
							new requestGetverification().execute(res.toString());
					}
				}).execute();
	}

	/**
	 * A new DefaultHttpClient per run means its cookie store holds only this response's cookies,
	 * which getCaptchaId relies on.
	 */
	private class requestGetverification extends
			AsyncTask<String, Void, requestCodeImageData> {

		@Override
		protected requestCodeImageData doInBackground(String... params) {
			String baseUrl = params[0];
			HttpGet getMethod = new HttpGet(baseUrl);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(getMethod);
				// Any status other than 200 falls through to return null.
				if (response.getStatusLine().getStatusCode() == 200) {
					requestCodeImageData ret = new requestCodeImageData();
					// Read after execute, once the response's cookies are in the client's store.
					ret.cookeid = getCaptchaId(httpClient);

					HttpEntity entity = response.getEntity();
					InputStream inputStream = null;
					ByteArrayOutputStream content = new ByteArrayOutputStream();
					try {
						inputStream = entity.getContent();
						int readBytes = -1;
						// The body is copied in 1024-byte chunks until read returns -1 at end of
						// stream.
						byte[] sBuffer = new byte[1024];
						while ((readBytes = inputStream.read(sBuffer)) != -1) {
							content.write(sBuffer, 0, readBytes);
						}
					} finally {
						if (content != null)
							content.close();
						if (inputStream != null)
							inputStream.close();
					}

					// toByteArray still works after close, as closing a ByteArrayOutputStream has
					// no effect.
					byte[] data = content.toByteArray();
					// decodeByteArray gives null for bytes that are not an image, which
					// onPostExecute then ignores.
					ret.bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					return ret;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Releases the client's connections whether the download succeeded, failed or
				// threw.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(requestCodeImageData result) {
			super.onPostExecute(result);
			// Id and image are replaced together, and only when a bitmap was decoded.
			if (result != null && result.bitmap != null) {
				mCookid = result.cookeid;
				mVCodeImage.setImageBitmap(result.bitmap);
			}
		}
	}

	@Override
	public boolean onEditorAction(TextView arg0, int actionId, KeyEvent event) {
		boolean handled = false;
		// Event is null for plain IME actions, hence the null check; either Done or an Enter key
		// event submits and is reported as handled.
		if ((actionId == EditorInfo.IME_ACTION_DONE) || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			logIn();
			handled = true;
		}
		return handled;
	}
}
