/*
 * Runs the phone registration screen: it shows a picture code, asks the server to send an SMS
 * code, and then submits the registration form. findView wires the views and calls loadimage,
 * which first asks for an image URL and then downloads the picture in requestGetverification; the
 * captchaId cookie from that download is kept in mCookid. doGetAuthCode checks the inputs and
 * calls startTimeTimer, which builds the SMS URL from the phone number, the typed picture code and
 * mCookid, then runs a TimeTimer that sends the request and counts down 60 seconds on the button.
 * doRegister checks the form with checkPhoneFormat, posts it, maps the server's error codes to
 * toasts, and on success offers an auto login. So an image must have loaded before the SMS request
 * carries a captchaId, and onDestroy cancels any running countdown.
 */
package com.letv.component.login.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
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
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 新用户注册界面
 */
public class LetvRegActivity extends Activity implements View.OnClickListener {
    /**
     * Input fields for the phone number, the SMS code, the password and the picture code, in that
     * order.
     */
    private DeleteButtonEditText phoneNumView, authCodeView, psdView,vfCodeView;

    private TextView getAuthCodeBtn;
    private Button phoneRegisterBtn;
    private Button skipLoginBtn;

    /**
     * The register click is refused while this is false; it starts as true.
     */
    private boolean isAgreeProtol = true;
    /**
     * Filled by startTimeTimer each time an SMS code is requested, and used to build that
     * request's URL.
     */
    private String mobile, auth, plat, captchaValue;
    /**
     * The running countdown task, or null. closeTimeTimer cancels it before a new one starts, so
     * at most one countdown runs at a time.
     */
    private TimeTimer mTimeTimer;
    private ProgressDialog dialog;
    private View lineMobile, lineVerify, linePwd;

    private ImageView mVCodeImage;
    private LoginBitmapLoader mBitmapLoader;
    /**
     * Value of the captchaId cookie from the last image that downloaded and decoded; it stays null
     * until the first image arrives and is sent as captchaId in the SMS URL.
     */
    private  String mCookid;
    private String mCacheDir;
    /**
     * Carries the decoded bitmap and the cookie value from the background thread to onPostExecute,
     * so both come from the same HTTP response.
     */
    public class requestCodeImageData {
        public Bitmap bitmap;
        public String cookeid;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        findView();
    }

    private void findView() {
        phoneNumView = (DeleteButtonEditText) findViewById(R.id.regist_phone_edit);
        authCodeView = (DeleteButtonEditText) findViewById(R.id.regist_phoneCheckNum_edit);
        vfCodeView = (DeleteButtonEditText) findViewById(R.id.yazhengmatxt);
        getAuthCodeBtn = (TextView) findViewById(R.id.regist_getAuthCode);
        psdView = (DeleteButtonEditText) findViewById(R.id.regist_password_edit);
        phoneRegisterBtn = (Button) findViewById(R.id.letv_toregister_btn);
        skipLoginBtn = (Button) findViewById(R.id.letv_skiplogin_btn);
        lineMobile = findViewById(R.id.line_mobile);
        lineVerify = findViewById(R.id.line_verify);
        linePwd = findViewById(R.id.line_pwd);
        // Each watcher is given the underline below its field.
        phoneNumView.addTextChangedListener(new RegisterOnTextChangeListener(lineMobile));
        authCodeView.addTextChangedListener(new RegisterOnTextChangeListener(lineVerify));
        psdView.addTextChangedListener(new RegisterOnTextChangeListener(linePwd));
        getAuthCodeBtn.setOnClickListener(this);
        phoneRegisterBtn.setOnClickListener(this);
        skipLoginBtn.setOnClickListener(this);
        mVCodeImage = (ImageView)findViewById(R.id.vc_image);
        mBitmapLoader = new LoginBitmapLoader();
        // Starts fetching the first picture code as soon as the views exist.
        loadimage();

        // One progress dialog is built here and reused by every doRegister call.
        dialog = UITools.getProgressDialog(this, R.string.registering);

        mVCodeImage.setOnClickListener(this);
    }

    /**
     * Scans the client's cookie store for a cookie named captchaId and returns its value, or null
     * if there is none; if several match, the last one wins. The cast holds for the
     * DefaultHttpClient that requestGetverification passes in.
     */
    private String  getCaptchaId(HttpClient httpClient) {
        String result = null;
        CookieStore cookieStore = ((AbstractHttpClient)httpClient).getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String name =   cookie.getName();
            if(!TextUtils.isEmpty(name) && name.equals("captchaId")){
                result =  cookie.getValue();
            }

        }
        return result;
    }
    /**
     * Works in two steps: HttpGetVfCodeRequest returns an image URL, and only a non-null result
     * that LetvUtil.checkURL accepts starts the download task. A tap on the image calls this again
     * to load a fresh picture.
     */
    private void loadimage() {
        new HttpGetVfCodeRequest(LetvRegActivity.this, LoginContants.PIC_CODE_URL, new GetUrlResultCallback() {

            @Override
            public void response(Object res) {
                if (res != null) {
                    if (LetvUtil.checkURL(res.toString())) {
                        new requestGetverification().execute(res.toString());
                    }
                }
            }
        }).execute();
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.regist_getAuthCode) {
            doGetAuthCode();
        } else if (id == R.id.letv_toregister_btn) {
            // Register passes two gates in order, the agreement flag and then network access; only
            // then does doRegister check the form.
            if(!isAgreeProtol){
                UITools.showToast(LetvRegActivity.this, R.string.agree_letv_protol);
                return;
            }
            if(!LetvUtil.isConnect(this)){
                Toast.makeText(this, R.string.toast_net_null, Toast.LENGTH_SHORT).show();
                return;
            }
            doRegister();
        } else if (id == R.id.vc_image) {
            loadimage();
        } else if (id == R.id.letv_skiplogin_btn) {
            finish();
        }
    }

    /**
     * The checks run in order: empty phone, empty picture code, bad phone format. The first one
     * that fails focuses that field, shows a toast and stops. The enabled check stops a second
     * countdown while one is already running.
     */
    private void doGetAuthCode() {
        if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
            phoneNumView.requestFocus();
            UITools.showToast(LetvRegActivity.this, R.string.phone_number_is_not_null);
        } else if (TextUtils.isEmpty(vfCodeView.getText().toString())) {
            vfCodeView.requestFocus();
            UITools.showToast(LetvRegActivity.this, R.string.vfcode_is_not_null);
        } else if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {
            phoneNumView.requestFocus();
            UITools.showToast(LetvRegActivity.this, R.string.input_right_phone_num);
        } else {
            if (getAuthCodeBtn.isEnabled()) {
                startTimeTimer();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown with interruption, so its sleeping loop breaks out instead of
        // running on after the screen is gone.
        closeTimeTimer();
    }

    /**
     * Disables the button first, so repeated taps are ignored until onPostExecute enables it
     * again. auth is the MD5.toMd5 digest of LoginContants.KEY joined with the mobile number. Only
     * the picture code goes through Uri.encode; the mobile number and mCookid are appended as they
     * are, and mCookid is still null if no image has loaded.
     */
    private void startTimeTimer() {
        if (getAuthCodeBtn.isEnabled()) {
            getAuthCodeBtn.setEnabled(false);

            closeTimeTimer();
            mobile = phoneNumView.getText().toString();
            auth = MD5.toMd5(LoginContants.KEY + mobile);
            plat = LoginContants.PLAT;
            captchaValue = vfCodeView.getText().toString();
            String url = "https://sso.letv.com/sdk/clientSendMsg?mobile=" + mobile + "&auth=" + auth + "&plat=" + plat
                    + "&action=reg&isCIBN=0&captchaValue="+Uri.encode(captchaValue)+"&captchaId="+mCookid;
            Log.v("msg", "激活码URL = "+url);
            mTimeTimer = new TimeTimer(url);
            mTimeTimer.execute();
        }
    }

    private void closeTimeTimer() {
        if (mTimeTimer != null) {
            if (!mTimeTimer.isCancelled()) {
                mTimeTimer.cancel(true);
            }
            mTimeTimer = null;
        }
    }

    /**
     * Sends the SMS-code request from onPreExecute on the UI thread, then counts down in the
     * background, one step per second. Each step updates the button label, and onPostExecute puts
     * back the normal label and enables the button.
     */
    class TimeTimer extends AsyncTask<Void, Integer, Integer> implements TaskCallBack {
        /**
         * Countdown length in seconds. resultCode is never changed here, so doInBackground returns
         * -1.
         */
        private int times = 60;
        private int resultCode = -1;
        private String urlString;

        public TimeTimer(String url) {
            urlString = url;
        }

        public void onPreExecute() {
            super.onPreExecute();

            getAuthCodeBtn.setEnabled(false);
            new HttpLoginGetRequest(LetvRegActivity.this, urlString, new GetUrlResultCallback() {
                @Override
                public void response(Object res) {
                    // A null result shows the generic failure toast. Otherwise error code "0"
                    // shows the sent message, and 1011, 1000, 1026 and 1027 each map to their own
                    // string. Any other code shows nothing.
                    if (res == null) {
                        UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
                    } else {
                        LoginResultData result = (LoginResultData) res;
                        if ("0".equals(result.getErrorCode())) {
                            UITools.showToast(LetvRegActivity.this, R.string.registeractivity_send);
                        }
                        if ("1011".equals(result.getErrorCode())) {
                            UITools.showToast(LetvRegActivity.this, R.string.login_errorcode_1011);
                        }
                        if ("1000".equals(result.getErrorCode())) {
                            UITools.showToast(LetvRegActivity.this, R.string.login_errorcode_1000);
                        }
                        if ("1026".equals(result.getErrorCode())) {
                            UITools.showToast(LetvRegActivity.this, R.string.login_errorcode_1026);
                        }
                        if ("1027".equals(result.getErrorCode())) {
                            UITools.showToast(LetvRegActivity.this, R.string.login_errorcode_1027);
                        }
                    }
                }
            }).execute();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Progress is published before each sleep, so the label shows 60 down to 1 and the
            // task ends once times reaches 0. An interrupt from cancel(true) breaks out early.
            while (times != 0) {
                publishProgress(times);

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                times--;
            }

            return resultCode;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Shows the remaining seconds followed by the registeractivity_second suffix, for
            // example "42" plus that suffix.
            getAuthCodeBtn.setText(String.valueOf(values[0]) + getString(R.string.registeractivity_second));
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            getAuthCodeBtn.setText(getString(R.string.get_veriycode));
            getAuthCodeBtn.setEnabled(true);
        }

        @Override
        public void callback(int code, String msg, Object object) {
            // A null object gives the failure toast. For code 0, a status of 1 shows nothing and
            // any other status shows the server's message. Codes 1, 2 and 3 show the generic
            // failure, and any other code shows the server's message.
            if (object == null) {
                UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
            } else {
                GetMobileCodeInfo mobileCodeInfo = (GetMobileCodeInfo) object;
                if (code == 0) {
                    if (object instanceof ServerError) {
                        UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
                        phoneNumView.requestFocus();
                    } else if (mobileCodeInfo.getStatus() == 1) {
                    } else {
                        UITools.showToast(LetvRegActivity.this, mobileCodeInfo.getMessage());
                    }
                } else if (code == 1) {
                    UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
                } else if (code == 2) {
                    UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
                } else if (code == 3) {
                    UITools.showToast(LetvRegActivity.this, R.string.get_mobile_code_fail);
                } else {
                    UITools.showToast(LetvRegActivity.this, mobileCodeInfo.getMessage());
                }
            }
        }
    }

    /**
     * 校验手机号、验证码和密码
     *
     * @return
     */
    private boolean checkPhoneFormat() {
        boolean result = false;
        if (TextUtils.isEmpty(phoneNumView.getText().toString())) {
            UITools.showToast(this, getResources().getString(R.string.input_phone_num));
            phoneNumView.requestFocus();
        } else if (!LoginUtil.isMobileNO(phoneNumView.getText().toString())) {
            UITools.showToast(this, "请输入正确的手机号码");
            phoneNumView.requestFocus();
        } else if (TextUtils.isEmpty(authCodeView.getText().toString().trim())) {
            String alert = getResources().getString(R.string.input_verify_num);
            UITools.showToast(this, alert);
            authCodeView.requestFocus();
        } else if (TextUtils.isEmpty(psdView.getText().toString())) {
            UITools.showToast(this, getResources().getString(R.string.input_pwd));
            psdView.requestFocus();
        } else if (!LoginUtil.passwordFormat(psdView.getText().toString())) {
            UITools.showToast(this, getResources().getString(R.string.pwd_alert));
            psdView.requestFocus();
        } else {
            result = true;
        }
        return result;
    }

    /**
     * 跳转到乐视服务条款
     */
    private void gotoLetvProtocol() {
        // Opens the terms page in LetvWebViewActivity, titled with the letv_protol_name string.
        LetvWebViewActivity.launch(this, "http://sso.letv.com/user/protocol",
                getResources().getString(R.string.letv_protol_name));
    }

    /**
     * 注册用户
     */
    private void doRegister() {
        if (checkPhoneFormat()) {
        	// These locals are final because the response callback captures them, and the success
        	// dialog reuses mobile and password for auto login. This mobile hides the field of the
        	// same name.
        	final String vcode = authCodeView.getText().toString();
            final String mobile = phoneNumView.getText().toString();
            final String password = psdView.getText().toString();
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("mobile", mobile);
            datas.put("password", password);
            datas.put("plat", LoginContants.PLAT);
            datas.put("code", vcode);
            datas.put("clientip", LoginContants.getIpAddress(this));
            // The dialog is shown before the request and cancelled first thing in the response,
            // whatever the result.
            if (dialog != null) {
                dialog.show();
            }
            new HttpLoginUrlResult(LetvRegActivity.this, LoginContants.USER_REG_URL, new GetUrlResultCallback() {

                @Override
                public void response(Object res) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                    }

                    if (res == null) {
                        UITools.showToast(LetvRegActivity.this, R.string.regist_fail);
                    } else {
                        LoginResultData datas = (LoginResultData) res;
                        // Each known error code maps to one toast through separate checks. Unknown
                        // codes show nothing. A non-null bean is checked on its own, so the
                        // success dialog depends only on the bean.
                        if (datas.getErrorCode() != null) {
                            if (datas.getErrorCode().equals("1000")) {
                                UITools.showToast(LetvRegActivity.this, R.string.param_error);
                            }
                            if (datas.getErrorCode().equals("1020")) {
                                UITools.showToast(LetvRegActivity.this, R.string.username_error);
                            }
                            if (datas.getErrorCode().equals("1021")) {
                                UITools.showToast(LetvRegActivity.this, R.string.username_exist);
                            }
                            if (datas.getErrorCode().equals("1005")) {
                                UITools.showToast(LetvRegActivity.this, R.string.email_styleerror);
                            }
                            if (datas.getErrorCode().equals("1010")) {
                                UITools.showToast(LetvRegActivity.this, R.string.email_exist);
                            }
                            if (datas.getErrorCode().equals("1011")) {
                                UITools.showToast(LetvRegActivity.this, R.string.login_errorcode_1011);
                            }
                            if (datas.getErrorCode().equals("1012")) {
                                UITools.showToast(LetvRegActivity.this, R.string.mobile_exist);
                            }
                            if (datas.getErrorCode().equals("1013")) {
                                UITools.showToast(LetvRegActivity.this, R.string.usernickname_exist);
                            }
                            if (datas.getErrorCode().equals("1023")) {
                                UITools.showToast(LetvRegActivity.this, R.string.code_mobile_error);
                            }
                            if (datas.getErrorCode().equals("1022")) {
                                UITools.showToast(LetvRegActivity.this, R.string.mobile_code_error);
                            }
                            if (datas.getErrorCode().equals("1031")) {
                                UITools.showToast(LetvRegActivity.this, R.string.ip_reg_exist);
                            }
                            if (datas.getErrorCode().equals("500")) {
                                UITools.showToast(LetvRegActivity.this, R.string.reg_filied);
                            }
                        }
                        if (datas.getBean() != null) {
                            // This local dialog hides the progress dialog field. It cannot be
                            // cancelled, so the only way out is OK, which calls
                            // LoginUtil.autoLogin with the number and password just registered.
                            AlertDialog dialog = new AlertDialog.Builder(LetvRegActivity.this).setMessage(R.string.regist_success).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    LoginUtil.autoLogin(LetvRegActivity.this, mobile, password);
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
     * Sets the underline's background to the given color resource; the three helpers below each
     * paint one line with the red color.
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

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Static, so it holds no reference to the activity, only to the underline it was given. All
     * three callbacks are empty, so typing leaves the line unchanged.
     */
    static class RegisterOnTextChangeListener implements TextWatcher {
        View line;

        public RegisterOnTextChangeListener(View line) {
            this.line = line;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
    /**
     * Downloads the picture code with a new DefaultHttpClient on every call, so the cookie store
     * holds only cookies from this response. It returns null for a non-200 status or an I/O error.
     */
    private class requestGetverification extends AsyncTask<String, Void, requestCodeImageData>{
        @Override
        protected requestCodeImageData doInBackground(String... params) {
            String baseUrl = params[0];
            HttpGet getMethod = new HttpGet(baseUrl);
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpResponse response = httpClient.execute(getMethod);
                if(response.getStatusLine().getStatusCode() == 200){
                    requestCodeImageData data  = new requestCodeImageData();
                    // The cookie is read before the body, because the cookie store is filled once
                    // the response headers are processed.
                    data.cookeid = getCaptchaId(httpClient);
                    HttpEntity entity = response.getEntity();
                    InputStream is = null;  
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    try { 
                        is = entity.getContent();  
                        // Copies the body in 1024-byte chunks, since the length of the content is
                        // not used.
                        byte[] buf = new byte[1024];  
                        int iRead;  
                        while ((iRead = is.read(buf)) != -1) {  
                            baos.write(buf, 0, iRead);  
                        }  
                    } finally {  
                        // Closing a ByteArrayOutputStream has no effect, so toByteArray below
                        // still returns every byte written.
                        if (baos != null) {  
                            baos.close();  
                        }  
                        if (is != null) {  
                            is.close();  
                        }  
                    }  
                    byte[] imageArray = baos.toByteArray();  
                    // decodeByteArray returns null when the bytes are not an image, and
                    // onPostExecute checks for that.
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);  
                    data.bitmap = mBitmap;
                    return data;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Shutting down the connection manager in finally releases the connection on
                // success, on non-200 and on exceptions.
                httpClient.getConnectionManager().shutdown();
            }
            return null;
        }
        @Override
        protected void onPostExecute(requestCodeImageData data) {
            super.onPostExecute(data);
            // mCookid and the image are updated together, so the stored captchaId always belongs
            // to the picture on screen. A failed refresh keeps both the old image and the old id.
            if (data != null && data.bitmap != null) {
                mCookid = data.cookeid;
                mVCodeImage.setImageBitmap(data.bitmap);
            }
        }
    }
}
