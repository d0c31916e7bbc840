/*
 * Opens the inherited web screen on the password change page for the given sso token.
 */
package com.letv.loginsdk.activity.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.activity.WebViewActivity;

/**
 * 修改密码网页（带当前用户的 sso token）
 */
public class ModifyPasswordActivity extends WebViewActivity {

	public static void lunch(String ssoTk, Activity activity) {
		Intent intent = new Intent(activity, ModifyPasswordActivity.class);
		// The token is URI-encoded so characters such as & or = cannot break the query.
		intent.putExtra("url", LetvLoginSdkManager.domainName + "/SdkAccount/modifyPwd?tk=" + Uri.encode(ssoTk)
				+ "&lang=" + LetvLoginSdkManager.LANGUAGE);
		activity.startActivity(intent);
	}
}
