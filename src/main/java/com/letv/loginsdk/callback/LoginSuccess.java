/*
 * A process-wide singleton that returns a logged-in user to the screen that asked for login. A
 * caller first registers the Activity with initContext, and may also register a callback with
 * setmLoginSuccessCallBack. callBack then puts the user into a result Intent, sets it on that
 * Activity, notifies the callback and finishes the Activity. releaseActivity drops both
 * references, so neither outlives the login flow.
 */
package com.letv.loginsdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.utils.LogInfo;

/**
 * 登录成功后，通过setResult将UserBean返回给传入的Activity，并通知已设置的回调
 */

public class LoginSuccess {
    /**
     * The field is volatile and getInstance locks only while it is still null. Threads that race
     * on first use therefore share one fully built instance.
     */
    private volatile static LoginSuccess mLoginSuccess = null;
    private Activity mActivity;
    private LoginSuccessCallBack mLoginSuccessCallBack;

    private LoginSuccess() {
    }

    public static LoginSuccess getInstance() {
        if (mLoginSuccess == null) {
            synchronized (LoginSuccess.class) {
                if (mLoginSuccess == null) {
                    mLoginSuccess = new LoginSuccess();
                }
            }
        }
        return mLoginSuccess;
    }

    /**
     * 将Activity传递进来做返回
     *
     * @param activity
     */
    public void initContext(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * @param userBean 将登录上来的UserBean返回到Activity
     */
    public void callBack(UserBean userBean) {
        LogInfo.log("ZSM callBack userBean ==" + userBean);
        // Without an Activity from initContext, this call only logs. No result is set and the
        // callback is not told.
        if (mActivity != null) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("userBean", userBean);
            intent.putExtras(mBundle);
            // The starting Activity gets 250 as its resultCode, with the user under the "userBean"
            // extra.
            mActivity.setResult(250, intent);
            // The callback runs before finish(), so it sees the Activity still open.
            if (LoginSuccess.getInstance().getmLoginSuccessCallBack() != null) {
                LoginSuccess.getInstance().getmLoginSuccessCallBack().loginSuccessCallBack(LoginSuccessCallBack.LoginSuccessState.LOGINSUCCESS, userBean);
            }
            mActivity.finish();
        }
    }

    /**
     * 释放Activity引用
     */
    public void releaseActivity() {
        // The callback is cleared too. A later callBack therefore does nothing until the Activity
        // is registered again, and notifies nobody until a callback is set again.
        this.mActivity = null;
        mLoginSuccessCallBack = null;
    }

    public LoginSuccessCallBack getmLoginSuccessCallBack() {
        return mLoginSuccessCallBack;
    }

    public void setmLoginSuccessCallBack(LoginSuccessCallBack mLoginSuccessCallBack) {
        this.mLoginSuccessCallBack = mLoginSuccessCallBack;
    }
}
