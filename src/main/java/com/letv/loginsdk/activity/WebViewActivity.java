/*
 * Shows the page named by the url extra, with a back button that finishes and a title bar updated
 * to the page title each time a page finishes loading. Subclasses reuse this screen and only build
 * their own url in their launch methods.
 */
package com.letv.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.letv.loginsdk.R;

/**
 * 网页：服务条款等，标题为网页标题
 */
public class WebViewActivity extends Activity {

	/**
	 * Protected so subclasses can reach the page view.
	 */
	protected WebView mWebView;

	public static void lunch(Activity activity, String url) {
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		final TextView title = (TextView) findViewById(R.id.letv_webview_title);
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				title.setText(view.getTitle());
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}
}
