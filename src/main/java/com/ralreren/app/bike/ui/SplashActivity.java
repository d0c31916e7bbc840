/*
 * Shows a splash screen that sends the user either to the login SDK or, when an SSO token is
 * stored, through a server login check, phone binding and profile load before opening the lead or
 * main screen. onCreate registers a local receiver, then runs nextPage at once when MYLOAD is set,
 * or one second later otherwise. Success in bindPhone stores the user id, bicycle id, body data
 * and avatar, broadcasts a user update and calls skip, while its failures clear that data and
 * finish. A fresh login returns through onActivityResult, which stores the SDK user and shows a
 * progress dialog until a local broadcast or a ten-second timeout closes it.
 */
package com.ralreren.app.bike.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.R;
import com.ralreren.app.bike.SystemScreenInfo;
import com.ralreren.app.bike.bean.BicyUser;
import com.ralreren.app.bike.bean.BindPhoneResponse;
import com.ralreren.app.bike.bean.Meta;
import com.ralreren.app.bike.data.AppData;
import com.ralreren.app.bike.data.LoginData;
import com.ralreren.app.bike.data.User;
import com.ralreren.app.bike.http.HttpCallback;
import com.ralreren.app.bike.http.HttpHelper;
import com.ralreren.app.bike.push.PushManager;
import com.ralreren.app.bike.receiver.UpdateDeviceReceiver;
import com.ralreren.app.bike.ui.lead.LeadActivity;
import com.ralreren.app.bike.ui.view.CustomProgressDialog;
import com.ralreren.app.bike.utils.ActivityUtils;
import com.ralreren.app.bike.utils.ToastUtil;
import com.ralreren.app.bike.utils.TranslucentUtils;
import com.ralreren.app.bike.utils.UIUtils;
import com.letv.loginsdk.LoginSdk;
import com.letv.loginsdk.LoginSdkLogout;
import com.letv.loginsdk.bean.DataHull;
import com.letv.loginsdk.bean.JudgeLoginBean;
import com.letv.loginsdk.bean.PersonalInfoBean;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.network.task.GetResponseTask;
import com.letv.loginsdk.network.volley.VolleyRequest;
import com.letv.loginsdk.network.volley.VolleyResponse;
import com.letv.loginsdk.network.volley.toolbox.SimpleResponse;
import com.letv.loginsdk.utils.UITools;

import java.util.List;

import me.yokeyword.fragmentation.SupportActivity;

public class SplashActivity extends SupportActivity {
    /**
     * Holds the delayed nextPage runnables, and onDestroy removes them so nextPage does not run
     * after the activity is gone.
     */
    private final Handler mHandler = new Handler();
    private LocalBroadcastManager mManager;
    private static final String TAG = "SplashActivity";
    /**
     * The launch method sets this extra to true, so nextPage runs immediately instead of after the
     * one-second delay.
     */
    public static final String MYLOAD = "myload";
    private CustomProgressDialog dialog;
    /**
     * The receiver acts on a broadcast only while this is false, and the ten-second runnable in
     * showDialog sets it to true just before calling closeDialog.
     */
    private boolean isTimeOut;
    /**
     * BIND_PHONE starts bindPhone only when an SSO token is stored, and GET_XGTOKEN_ERROR shows a
     * load-failure toast and logs out locally; either action then closes the progress dialog.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isTimeOut) {
                if (intent.getAction().equals("com.ralreren.app.bike.BIND_PHONE")) {
                    if (!TextUtils.isEmpty(LoginData.getSsoToken())) {
                        bindPhone();
                    }
                } else if (intent.getAction().equals("com.ralreren.app.bike.GET_XGTOKEN_ERROR")) {
                    UITools.showToast(SplashActivity.this, R.string.load_fail);
                    LoginData.logout();
                }
                closeDialog();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentUtils.showTranslucent(this);
        SystemScreenInfo.getSystemInfo(this);
        mManager = LocalBroadcastManager.getInstance(this);

        //注册广播接收器
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("com.ralreren.app.bike.BIND_PHONE");
        localIntentFilter.addAction("com.ralreren.app.bike.GET_XGTOKEN_ERROR");
        // The receiver is registered before nextPage can start the login flow, so broadcasts sent
        // during that flow are caught, and onDestroy unregisters it.
        mManager.registerReceiver(receiver, localIntentFilter);

        // A missing intent and a missing or false MYLOAD extra both take the one-second delayed
        // path.
        if (getIntent() != null) {
            boolean hasExtra = getIntent().getBooleanExtra(MYLOAD, false);
            if (hasExtra) {

                nextPage();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        nextPage();
                    }
                }, 1000);
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    nextPage();
                }
            }, 1000);
        }

    }

    /**
     * With no token the SDK login screen opens and its result comes back through onActivityResult;
     * otherwise the token is checked with the server first.
     */
    private void nextPage() {
        String ssoTK = LoginData.getSsoToken();
        Log.v(TAG, "ssoToken empty:" + TextUtils.isEmpty(ssoTK));
        if (TextUtils.isEmpty(ssoTK)) {//直接请求登录、绑定页面
            LoginSdk sdk = new LoginSdk();
            sdk.onlyLogin(this, false, true, null);
        } else {
            //判断用户登录状态
            GetResponseTask.getGetResponseTaskInstance().judgeLoginTask(ssoTK, new SimpleResponse<JudgeLoginBean>() {
                @Override
                public void onNetworkResponse(VolleyRequest<JudgeLoginBean> request,
                                              JudgeLoginBean result, DataHull hull,
                                              VolleyResponse.NetworkResponseState state) {
                    // On success the device-update broadcast goes out, then phone binding starts
                    // now if an Xg token is already stored, or the account is registered with the
                    // push manager and binding waits for a later BIND_PHONE broadcast.
                    if (state == VolleyResponse.NetworkResponseState.SUCCESS) {

                        UpdateDeviceReceiver.sendBroadcast(SplashActivity.this);
                        if (!TextUtils.isEmpty(AppData.getXgToken())) {
                            bindPhone();
                        } else {
                            PushManager.fromApplication().registerAccount(AppData.getUserID());
                        }
                        GetResponseTask.getGetResponseTaskInstance().getUserInfoByUid(LoginData.getUid(), new SimpleResponse<PersonalInfoBean>() {
                            @Override
                            public void onCacheResponse(VolleyRequest<PersonalInfoBean> request,
                                                        PersonalInfoBean result, DataHull hull,
                                                        VolleyResponse.CacheResponseState state) {
                                // Only a cached profile is handled here: the nickname and username
                                // are saved locally and the nickname is also sent to the server.
                                if (state == VolleyResponse.CacheResponseState.SUCCESS) {
                                    LoginData.setNickName(result.getNickname());
                                    LoginData.setUserName(result.getUsername());
                                    asyncNickName(result.getNickname());
                                }
                            }
                        });
                    }
                    // This check runs whatever the state is, so code 1014 logs out of both the SDK
                    // and local data and reopens login. Any other non-success finishes the
                    // activity, and a success stays open until bindPhone calls skip.
                    if (hull.errMsg == 1014) {//auth失败
                        new LoginSdkLogout().logout(RalrerenBike.getInstance());
                        LoginData.logout();
                        LoginSdk sdk = new LoginSdk();
                        sdk.onlyLogin(SplashActivity.this, false, true, null);
                    } else if (state != VolleyResponse.NetworkResponseState.SUCCESS) {
                        finish();
                    }
                }
            });
        }
    }

    private void bindPhone() {//绑定手机

        Log.d(TAG, "token empty= " + TextUtils.isEmpty(AppData.getXgToken()));

        HttpHelper.bindPhone("0", AppData.getXgToken(), new HttpCallback<BindPhoneResponse>() {
            @Override
            protected void onSuccess(BindPhoneResponse data) {
                // A null body stores nothing and does not call skip.
                if (data != null) {
                    AppData.setUserID(data.getId());
                    List<String> bicys = data.getBicycleId();
                    // The last bicycle id in the list is kept; for example, ["a", "b"] stores "b",
                    // and a null or empty list stores "".
                    if (bicys != null && !bicys.isEmpty()) {
                        AppData.setBicycleId(bicys.get(bicys.size() - 1));
                    } else {
                        AppData.setBicycleId("");
                    }
                    Log.d(TAG, "获取手机信息 ==>" + data.toString());

                    int measureUnit = data.getMeasureUnit();    //单位
                    double height = data.getHeight();    //身高

                    double weight = data.getWeight();  //体重
                    int gender = data.getGender();         //性别
                    long birthday = data.getBirthDay();    //生日

                    User.set(measureUnit, height, weight, gender, birthday);

                    String pic = data.getProfilePicture();
                    if (pic != null) {
                        AppData.setUserHead(pic);
                    } else {
                        AppData.setUserHead("");
                    }
                    // The USER_UPDATE broadcast goes out after the profile fields are stored, so
                    // listeners read the new values, and then skip leaves the splash.
                    LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(SplashActivity.this);
                    Intent intent = new Intent();
                    intent.setAction("com.ralreren.app.bike.utils.USER_UPDATE");
                    lbm.sendBroadcast(intent);
                    skip();
                }
            }

            @Override
            protected void onErrorResponse(Meta meta) {
                // An auth error (code 2001 with error type UrlAuthException) triggers an app-wide
                // relogin, and any other error shows its message. Both paths clear the stored user
                // data and finish.
                if (meta.getCode() == 2001 && !TextUtils.isEmpty(meta.getError_type()) && meta.getError_type().equals("UrlAuthException")) {
                    //重新登录
                    RalrerenBike.getInstance().sendRelogin();
                } else {
                    ToastUtil.showToast(UIUtils.getContext(), "" + meta.getError_message());
                }
                clearDataToMain();
            }

            @Override
            protected void onError() {
                clearDataToMain();
            }
        });
    }

    /**
     * Empty profile data goes to LeadActivity, and anything else goes to MainActivity; finishing
     * afterwards keeps the splash out of the back stack.
     */
    private void skip() {

        if (isUserInfoEmpty()) {
            ActivityUtils.launch(this, LeadActivity.class);
        } else {
            ActivityUtils.launch(this, MainActivity.class);
        }
        finish();

    }

    /**
     * Starts the splash with MYLOAD set, so routing begins without the one-second delay.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(MYLOAD, true);
        context.startActivity(intent);
    }

    /**
     * The profile counts as empty only when all four values are zero; for example, height 170 with
     * the others 0 gives false, so skip opens MainActivity. Birthday is not checked.
     */
    private boolean isUserInfoEmpty() {

        return AppData.getUserMeasure() == 0
                && AppData.getUserHeight() == 0
                && AppData.getUserWeight() == 0
                && AppData.getUserGender() == 0;
    }

    //本地清空用户数据
    private void clearDataToMain() {
        // Resets the same fields that bindPhone's success path writes, then finishes without
        // opening another screen.
        AppData.setUserID("");
        AppData.setBicycleId("");
        User.set(0, 0, 0, 0, 0);
        AppData.setUserHead("");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 250 with data is read, taking the UserBean from the "userBean" extra;
        // any other result finishes the activity.
        if (resultCode == 250 && data != null) {
            UserBean user = (UserBean) data.getExtras().get("userBean");
            //昵称
            LoginData.setNickName(user.getNickname());
            //用户名
            LoginData.setUserName(user.getUsername());
            //uid
            LoginData.setUid(user.getUid());
            //token
            LoginData.setSsoToken(user.getSsoTK());

            asyncNickName(user.getNickname());
            UpdateDeviceReceiver.sendBroadcast(this);
            // The dialog stays up until the receiver gets BIND_PHONE or GET_XGTOKEN_ERROR, or
            // until the ten-second timeout fires.
            showDialog();
        } else {
            finish();
        }
    }

    /**
     * Sends the nickname to the server through BicyUser's map; a success is ignored, and no error
     * handling is set here.
     */
    private void asyncNickName(String nickName) {
        BicyUser bicyUser = new BicyUser();
        bicyUser.setNickName(nickName);
        HttpHelper.setBicyUser(bicyUser.getNickMaps(), new HttpCallback<String>() {
            @Override
            protected void onSuccess(String data) {
                return;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mManager.unregisterReceiver(receiver);
        mHandler.removeCallbacksAndMessages(null);
    }
    public void showDialog() {
        isTimeOut = false;
        dialog = CustomProgressDialog.createDialog(this);
        if (dialog != null)
            dialog.show();
        // This uses its own Handler, not mHandler, so the removeCallbacksAndMessages call in
        // onDestroy does not cancel this timeout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isTimeOut = true;
                closeDialog();
            }
        }, 10000);
    }

    /**
     * Resets isTimeOut and cancels the dialog only when one exists and is showing, so it can be
     * called before showDialog.
     */
    public void closeDialog() {
        isTimeOut = false;
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
}
