/*
 * Contract for starting a login from an activity and reporting the outcome to a callback.
 */
package com.letv.loginsdk;

import android.app.Activity;

import com.letv.loginsdk.callback.LoginSuccessCallBack;

/**
 * 登录入口
 */
public interface LoginSdkInterfece {

	void login(Activity activity, LoginSuccessCallBack loginSuccessCallBack);
}
