/*
 * Runs a registration screen that signs a user up by mobile number, in three steps: load a picture
 * captcha, request an SMS code, then submit the account. After inflation, findView binds the views
 * and calls loadimage, which asks HttpGetVfCodeRequest for an image URL and hands it to
 * requestGetverification. That task downloads the picture on a background thread and reads the
 * captchaId cookie, which onPostExecute stores in mCookid. Tapping the get-code button validates
 * the fields, and startTimeTimer builds an SMS URL from the number, an MD5 auth value, the typed
 * captcha text and mCookid, then starts TimeTimer. TimeTimer sends that request and disables the
 * button for a 60-second countdown. The register button runs checkPhoneFormat, posts the form to
 * USER_REG_URL and, when the reply carries a bean, shows a dialog that logs the new user in.
 */
package com.letv.component.login.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.letv.component.core.async.TaskCallBack;
import com.letv.component.login.LoginContants;
import com.letv.component.login.R;
import com.letv.component.login.bean.GetMobileCodeInfo;
import com.letv.component.login.bean.LoginResultData;
import com.letv.component.login.bean.ServerError;
import com.letv.component.login.http.requeset.HttpGetVfCodeRequest;
import com.letv.component.login.http.requeset.HttpLoginGetRequest;
import com.letv.component.login.http.requeset.HttpLoginUrlResult;
import com.letv.component.login.utils.GetUrlResultCallback;
import com.letv.component.login.utils.LetvUtil;
import com.letv.component.login.utils.LoginBitmapLoader;
import com.letv.component.login.utils.LoginUtil;
import com.letv.component.login.utils.MD5;
import com.letv.component.login.utils.UITools;
import com.letv.component.login.view.DeleteButtonEditText;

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

public class RegisterMobileFragment extends Fragment implements View.OnClickListener {

	private DeleteButtonEditText phoneNumView;
	private DeleteButtonEditText authCodeView;
	private DeleteButtonEditText vfCodeView;
	private TextView getAuthCodeBtn;
	private DeleteButtonEditText psdView;
	private Button phoneRegisterBtn;
	/**
	 * Checked in onClick before doRegister; while false, the register button only shows a toast,
	 * and no code here assigns it.
	 */
	private boolean isAgreeProtol = true;
	private View lineVerify;
	private View lineMobile;
	private View linePwd;
	/**
	 * The countdown currently running, or null; closeTimeTimer cancels it and clears it before a
	 * new one starts and again in onDestroy.
	 */
	private TimeTimer mTimeTimer;
	private String mobile;
	private String auth;
	private String plat;
	private String captchaValue;
	/**
	 * captchaId cookie value from the last captcha image that decoded, written on the UI thread in
	 * onPostExecute and appended to the SMS URL so the server can match the typed captcha to that
	 * picture.
	 */
	private String mCookid;

	private LoginBitmapLoader mBitmapLoader;

	private ImageView mVCodeImage;

	private String mCacheDir;

	/**
	 * Root of the inflated layout; findView looks up every child through it, so findView can only
	 * run after onCreateView has set it.
	 */
	private View mainView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.login_register_mobile, null, false);
		return mainView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// findView runs here because onCreateView has already assigned mainView by this point.
		findView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 初始化界面组件
	 */
	private void findView() {
		phoneNumView = (DeleteButtonEditText) mainView
				.findViewById(R.id.regist_phone_edit);
		authCodeView = (DeleteButtonEditText) mainView
				.findViewById(R.id.regist_phoneCheckNum_edit);
		vfCodeView = (DeleteButtonEditText) mainView
				.findViewById(R.id.yazhengmatxt);
		getAuthCodeBtn = (TextView) mainView.findViewById(R.id.regist_getAuthCode);
		psdView = (DeleteButtonEditText) mainView.findViewById(R.id.regist_password_edit);
		phoneRegisterBtn = (Button) mainView.findViewById(R.id.regist_btnLogin_phone);
		lineMobile = mainView.findViewById(R.id.line_mobile);
		lineVerify = mainView.findViewById(R.id.line_verify);
		linePwd = mainView.findViewById(R.id.line_pwd);

		phoneNumView.addTextChangedListener(new RegisterOnTextChangeListener(
				lineMobile));
		authCodeView.addTextChangedListener(new RegisterOnTextChangeListener(
				lineVerify));
		psdView.addTextChangedListener(new RegisterOnTextChangeListener(linePwd));

		getAuthCodeBtn.setOnClickListener(this);
		phoneRegisterBtn.setOnClickListener(this);
		mVCodeImage = (ImageView) mainView.findViewById(R.id.vc_image);
		mBitmapLoader = new LoginBitmapLoader();
		// Loads the first captcha as soon as the views exist; the click listener on the image
		// reloads it on each tap.
		loadimage();
		mVCodeImage.setOnClickListener(this);
	}
	/**
	 * Scans the cookie store of the client that fetched the image and returns the value of the
	 * last cookie named captchaId, or null if there is none; the cast holds because the caller
	 * passes a DefaultHttpClient.
	 */
	private String getCaptchaId(HttpClient httpClient){
		String code = null;
		List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore()
				.getCookies();
		for (int i = 0; i < cookies.size(); i++) {
			Cookie e = cookies.get(i);
			String cookieName = e.getName();
			if(!TextUtils.isEmpty(cookieName)&&cookieName.equals("captchaId")){
				code = e.getValue();
			}
		}
		return code;
	}
	/**
	 * Carries the bitmap and its captcha id together, so both pass from the background thread to
	 * onPostExecute in one result.
	 */
	public class requestCodeImageData{
		public Bitmap bitmap;
		public String cookeid;
	}

	/*
	 * 对验证码进行处理
	 */
	private void loadimage() {
		// Two steps: the first request yields an object whose string form is the image URL, and
		// the download starts only if that string passes checkURL; otherwise the current image and
		// mCookid stay as they are.
		new HttpGetVfCodeRequest(getActivity(),LoginContants.PIC_CODE_URL,new GetUrlResultCallback() {
			
			@Override
			public void response(Object res) {
				if (res != null && LetvUtil.checkURL(res.toString())) {
					new requestGetverification().execute(res.toString());
				}
			}
		}).execute();
		
	}
	private class requestGetverification extends AsyncTask<String, Void, requestCodeImageData> {

		@Override
		protected requestCodeImageData doInBackground(String... params) {
			String baseUrl = params[0];
			HttpGet getMethod = new HttpGet(baseUrl);
			// A new client per download, so its cookie store holds only the cookies of this one
			// response, which getCaptchaId then reads.
			HttpClient httpClient = new DefaultHttpClient(); //创建HttpClient
			
			try {
				HttpResponse response = httpClient.execute(getMethod);
				// Only status 200 is read; any other status falls through to the final return of
				// null.
				if(response.getStatusLine().getStatusCode() == 200){
					requestCodeImageData data = new requestCodeImageData();
					// The cookie store is filled when execute returns, so the id can be read
					// before the body is consumed.
					data.cookeid = getCaptchaId(httpClient);
                    HttpEntity entity = response.getEntity();  
                    InputStream is = null;  
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
                    try {
                        is = entity.getContent();  
                        // Copies the body in 1024-byte chunks until read returns -1.
                        byte[] buf = new byte[1024];  
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1) {  
                            baos.write(buf, 0, ch);  
                        }  
                    } finally {
                            // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                            // still returns the collected bytes.
                            if(baos != null){
                                baos.close();
                            }
                            if(is != null){
                    	    is.close();
                            }
                    }
                    byte[] imageArray = baos.toByteArray();
                    // decodeByteArray returns null when the bytes are not a decodable image;
                    // onPostExecute then ignores the result.
                    data.bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                    return data;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shuts the connection manager down on every path, including the successful return
				// inside the try.
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}
		
		
		@Override
		protected void onPostExecute(requestCodeImageData data) {
			super.onPostExecute(data);
			// The id is updated only when the picture is, so mCookid always matches the image on
			// screen.
			if(data!=null&&data.bitmap != null){
				mCookid = data.cookeid;
			    mVCodeImage.setImageBitmap(data.bitmap);
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.regist_getAuthCode) {
			doGetAuthCode();
		} else if (id == R.id.regist_btnLogin_phone) {
			if (!isAgreeProtol) {
				UITools.showToast(getActivity(),
						R.string.agree_letv_protol);
			} else if (!LetvUtil.isConnect(getActivity())) {
				Toast.makeText(getActivity(), R.string.toast_net_null,
						Toast.LENGTH_SHORT).show();
			} else {
				doRegister();
			}
		} else if (id == R.id.vc_image) {
			loadimage();
		}
	}

	/**
	 * Checks an empty number, then empty captcha text, then the number format; each failure
	 * focuses its field, shows a toast and returns without sending anything.
	 */
	private void doGetAuthCode() {
		if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
			phoneNumView.requestFocus();
			UITools.showToast(getActivity(), R.string.phone_number_is_not_null);
			return;
		}
		if (TextUtils.isEmpty(vfCodeView.getText().toString())) {
			vfCodeView.requestFocus();
			UITools.showToast(getActivity(), R.string.vfcode_is_not_null);
			return;
		}
		if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {
			phoneNumView.requestFocus();
			UITools.showToast(getActivity(), R.string.input_right_phone_num);
			return;
		}
		// The button stays disabled during a countdown, so taps do nothing until onPostExecute
		// enables it again.
		if (getAuthCodeBtn.isEnabled()) {
			startTimeTimer();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeTimeTimer();
	}

	/**
	 * onPreExecute sends the SMS request on the UI thread; doInBackground then counts down once
	 * per second and publishes each remaining value to the button label.
	 */
	class TimeTimer extends AsyncTask<Void, Integer, Integer> implements
			TaskCallBack {

		/**
		 * Countdown start: 60 is published first and 1 last, then times reaches 0 and the loop
		 * ends, about 60 seconds in all.
		 */
		private int times = 60;
		/**
		 * Stays -1 on every path, and onPostExecute does not read it.
		 */
		private int resultCode = -1;
		private String urlString;

		public TimeTimer(String url) {
			super();
			this.urlString = url;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			getAuthCodeBtn.setEnabled(false);
			new HttpLoginGetRequest(getActivity(),urlString,new GetUrlResultCallback() {
				
				@Override
				public void response(Object res) {
					if (res == null) {
						UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
					} else {
						LoginResultData result = (LoginResultData) res;
						// Each known error code shows its own toast; "0" means the code was sent,
						// and any code not listed shows nothing.
						if ("0".equals(result.getErrorCode())) {
							UITools.showToast(getActivity(),R.string.registeractivity_send);
						}
						if ("1011".equals(result.getErrorCode())) {
							UITools.showToast(getActivity(),R.string.login_errorcode_1011);
						}
						if ("1000".equals(result.getErrorCode())) {
							UITools.showToast(getActivity(),R.string.login_errorcode_1000);
						}
						if ("1026".equals(result.getErrorCode())) {
							UITools.showToast(getActivity(),R.string.login_errorcode_1026);
						}
						if ("1027".equals(result.getErrorCode())) {
							UITools.showToast(getActivity(),R.string.login_errorcode_1027);
						}
					}
				}
			}).execute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// cancel(true) interrupts the sleep, so the catch returns at once; after a cancel,
			// AsyncTask calls onCancelled instead of onPostExecute.
			while (times != 0 && !isCancelled()) {
				publishProgress(times);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return resultCode;
				}
				--times;
			}
			return resultCode;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Shows the remaining count followed by the seconds suffix, for example "60" plus that
			// string.
			getAuthCodeBtn.setText(String.valueOf(values[0])
					+ getString(R.string.registeractivity_second));
		}

		@Override
		public void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Restores the original label and enables the button, so a new code can be requested.
			getAuthCodeBtn.setText(getString(R.string.get_veriycode));
			getAuthCodeBtn.setEnabled(true);
		}

		@Override
		public void callback(int code, String msg, Object object) {
			if (object == null) {
				UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
			} else {
				GetMobileCodeInfo mobileCodeInfo = (GetMobileCodeInfo) object;
				if (code == 0) {
					if (object instanceof ServerError) {
						UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
						phoneNumView.requestFocus();
					} else if (mobileCodeInfo.getStatus() != 1) {
						UITools.showToast(getActivity(),mobileCodeInfo.getMessage());
					}
				} else if (code == 1) {
					UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
				} else if (code == 2) {
					UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
				} else if (code == 3) {
					UITools.showToast(getActivity(),R.string.get_mobile_code_fail);
				} else {
					UITools.showToast(getActivity(),mobileCodeInfo.getMessage());
				}
			}
		}
	}

	/**
	 * Disables the button before building the URL, so a second tap before the task starts cannot
	 * launch another timer; closeTimeTimer drops any earlier one.
	 */
	private void startTimeTimer() {
		if (getAuthCodeBtn.isEnabled()) {
			getAuthCodeBtn.setEnabled(false);
			closeTimeTimer();
			mobile = phoneNumView.getText().toString();
			// auth is the MD5 of KEY followed directly by the number, for example MD5(KEY +
			// "13800000000") for the number 13800000000.
			auth = LoginContants.KEY + mobile;
			auth = MD5.toMd5(auth);
			plat = LoginContants.PLAT;
			captchaValue = vfCodeView.getText().toString();
			// Only the captcha text is URL-encoded here; the number has already passed isMobileNO,
			// and mCookid is appended as it stands.
			String url = "https://sso.vendor.example/sdk/clientSendMsg?mobile="
					+ mobile + "&auth=" + auth + "&plat=" + plat
					+ "&action=reg&isCIBN=0&captchaValue=" + Uri.encode(captchaValue)
					+ "&captchaId=" + mCookid;
			mTimeTimer = new TimeTimer(url);
			mTimeTimer.execute();
		}
	}

	/**
	 * Does nothing when no timer exists; otherwise it cancels the timer if it is still running and
	 * clears the reference.
	 */
	private void closeTimeTimer() {
		if (mTimeTimer != null) {
			if (!mTimeTimer.isCancelled()) {
				mTimeTimer.cancel(true);
			}
			mTimeTimer = null;
		}
	}

	/**
	 * Checks fields top to bottom and stops at the first failure, focusing that field; the SMS
	 * code is trimmed before its empty check, but the password is checked and sent untrimmed.
	 */
	private boolean checkPhoneFormat() {
		if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
			UITools.showToast(getActivity(),getActivity().getResources().getString(R.string.input_phone_num));
			phoneNumView.requestFocus();
			return false;
		}
		if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {
			UITools.showToast(getActivity(),"请输入正确的手机号码");
			phoneNumView.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(authCodeView.getText().toString().trim())) {
			String alert = getActivity().getResources()
					.getString(R.string.input_verify_num);
			UITools.showToast(getActivity(),alert);
			authCodeView.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(psdView.getText().toString())) {
			UITools.showToast(getActivity(),getActivity().getResources().getString(R.string.input_pwd));
			psdView.requestFocus();
			return false;
		}
		if (!LoginUtil.passwordFormat(psdView.getText().toString())) {
			UITools.showToast(getActivity(),getActivity().getResources().getString(R.string.pwd_alert));
			psdView.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Opens the user protocol page in LetvWebViewActivity, titled with the protocol name string.
	 */
	private void gotoLetvProtocol() {
		String letvProtocolUrl = "http://sso.vendor.example/user/protocol";
		LetvWebViewActivity.launch(getActivity(), letvProtocolUrl,
				getResources().getString(R.string.letv_protol_name));
	}

	/**
	 * Static, so it keeps no reference to the fragment; it holds the underline view of its field,
	 * and all three callbacks have empty bodies.
	 */
	static class RegisterOnTextChangeListener implements TextWatcher {

		View line;

		public RegisterOnTextChangeListener(View l) {
			line = l;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Runs only after checkPhoneFormat passes; the values are read into final locals so the
	 * success dialog logs in with what was submitted, even if the fields change later.
	 */
	private void doRegister() {
		if (checkPhoneFormat()) {
			final String mobile = phoneNumView.getText().toString();
			final String vcode = authCodeView.getText().toString();
			final String password = psdView.getText().toString();
			Map<String, Object> datas = new HashMap<String, Object>();
			datas.put("mobile", mobile);
			datas.put("password", password);
			datas.put("plat", LoginContants.PLAT);
			datas.put("code", vcode);
			// The client IP is added beside the form values in the parameter map sent with the
			// request.
			datas.put("clientip", LoginContants.getIpAddress(getActivity()));
			new HttpLoginUrlResult(getActivity(), LoginContants.USER_REG_URL,
					new GetUrlResultCallback() {

						@Override
						public void response(Object res) {
							if (res == null) {
								UITools.showToast(
										getActivity(),
										R.string.regist_fail);
							} else {
								LoginResultData datas = (LoginResultData) res;
								// Each code is tested in its own if, so a code not listed shows no
								// toast; the bean check below runs independently of the error
								// code.
								if (datas.getErrorCode() != null) {
									if (datas.getErrorCode().equals("1000")) {
										UITools.showToast(
												getActivity(),
												R.string.param_error);
									}
									if (datas.getErrorCode().equals("1020")) {
										UITools.showToast(
												getActivity(),
												R.string.username_error);
									}
									if (datas.getErrorCode().equals("1021")) {
										UITools.showToast(
												getActivity(),
												R.string.username_exist);

									}
									if (datas.getErrorCode().equals("1005")) {
										UITools.showToast(
												getActivity(),
												R.string.email_styleerror);
									}
									if (datas.getErrorCode().equals("1010")) {
										UITools.showToast(
												getActivity(),
												R.string.email_exist);
									}
									if (datas.getErrorCode().equals("1011")) {
										UITools.showToast(
												getActivity(),
												R.string.login_errorcode_1011);
									}
									if (datas.getErrorCode().equals("1012")) {
										UITools.showToast(
												getActivity(),
												R.string.mobile_exist);
									}
									if (datas.getErrorCode().equals("1013")) {
										UITools.showToast(
												getActivity(),
												R.string.usernickname_exist);
									}
									if (datas.getErrorCode().equals("1023")) {
										UITools.showToast(
												getActivity(),
												R.string.code_mobile_error);
									}
									if (datas.getErrorCode().equals("1022")) {
										UITools.showToast(
												getActivity(),
												R.string.mobile_code_error);
									}
									if (datas.getErrorCode().equals("1031")) {
										UITools.showToast(getActivity(),
												R.string.ip_reg_exist);
									}
									if(datas.getErrorCode().equals("500")){
										UITools.showToast(getActivity(),
												R.string.reg_filied);
									}
								}
								// A non-null bean counts as success; the dialog cannot be
								// cancelled, so only OK closes it, and OK triggers autoLogin with
								// the submitted number and password.
								if (datas.getBean() != null) {
									AlertDialog dialog = new AlertDialog.Builder(
											getActivity())
											.setMessage(
													R.string.regist_success)
											.setPositiveButton(
													R.string.ok,
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();

															LoginUtil
																	.autoLogin(
																			getActivity(),
																			mobile,
																			password);
														}
													}).create();

									dialog.setCancelable(false);
									dialog.show();
								}
							}
						}
					}, datas).execute();

		}
	}

	/**
	 * Sets the underline background to a color resource; the three helpers below use it to turn
	 * one underline red each.
	 */
	private void changeLineColor(View line, int colorId) {
		line.setBackgroundResource(colorId);
	}

	private void redVerifyLine() {
		changeLineColor(lineVerify, R.color.login_color_ffff0000);
	}

	private void redMobileLine() {
		changeLineColor(lineMobile, R.color.login_color_ffff0000);
	}

	private void redPwdLine() {
		changeLineColor(linePwd, R.color.login_color_ffff0000);
	}

}
