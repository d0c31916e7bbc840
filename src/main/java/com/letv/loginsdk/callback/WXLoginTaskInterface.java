/*
 * Contract taking an access token, an openid and a Context to run the login.
 */
package com.letv.loginsdk.callback;

import android.content.Context;

/**
 * 微信登录
 */
public interface WXLoginTaskInterface {

	void doWXLoginTask(String access_token, String openid, Context mContext);
}
