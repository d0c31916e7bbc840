/*
 * Opens the inherited web screen on the password recovery page, built from the SDK domain and
 * language; WebViewActivity.onCreate loads it from the url extra.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;

import com.letv.loginsdk.LetvLoginSdkManager;

/**
 * 找回密码网页
 */
public class FindPasswordWebview extends WebViewActivity {

	public static void lunch(Activity activity) {
		Intent intent = new Intent(activity, FindPasswordWebview.class);
		intent.putExtra("url", LetvLoginSdkManager.domainName + "/SdkAccount/findPwd?lang=" + LetvLoginSdkManager.LANGUAGE);
		activity.startActivity(intent);
	}
}
