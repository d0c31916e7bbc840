/*
 * Runs a third-party web login and returns the result to the caller. launch opens this activity
 * for a result, and onCreate loads the page. The WebView client then watches navigations until one
 * carries an sso_tk query parameter. loginFinished turns that URL's query into a UserBean through
 * UserParser and sets result code 250 with the bean under userBean before finishing. Back, or a
 * parse failure, finishes without setting a result.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.letv.loginsdk.LetvLoginSdkManager;
import com.letv.loginsdk.R;
import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.parser.UserParser;
import com.letv.loginsdk.utils.LogInfo;

import org.json.JSONObject;

/**
 * QQ / 新浪微博网页登录：网页登录成功后跳转到带 sso_tk、uid、username 的地址，由此得到登录结果（250 + userBean）
 */
public class LetvThirdLoginActivity extends Activity {

	public static void launch(Activity activity, String url, String title, String type) {
		Intent intent = new Intent(activity, LetvThirdLoginActivity.class);
		// The url must have no query yet, since plat and type are appended after a question mark.
		intent.putExtra("url", url + "?plat=" + LetvLoginSdkManager.platName + "&type=" + type);
		intent.putExtra("title", title);
		activity.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_letv_third_login);
		((TextView) findViewById(R.id.letv_webview_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				// Returning false lets the WebView load pages that carry no token itself.
				if (uri.getQueryParameter("sso_tk") == null) {
					return false;
				}
				loginFinished(uri);
				return true;
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	private void loginFinished(Uri uri) {
		try {
			JSONObject bean = new JSONObject();
			bean.put("uid", uri.getQueryParameter("uid"));
			bean.put("username", uri.getQueryParameter("username"));
			// Mimics a server reply: for example, ?sso_tk=t&uid=7&username=u becomes
			// {"status":1,"sso_tk":"t","bean":{"uid":"7","username":"u"}}.
			JSONObject result = new JSONObject();
			result.put("status", 1);
			result.put("sso_tk", uri.getQueryParameter("sso_tk"));
			result.put("bean", bean);
			UserBean userBean = new UserParser().parseUserBean(result.toString());
			Bundle bundle = new Bundle();
			bundle.putSerializable("userBean", userBean);
			setResult(250, new Intent().putExtras(bundle));
		} catch (Exception e) {
			LogInfo.log("third login " + e);
		}
		finish();
	}
}
