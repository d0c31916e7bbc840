/*
 * Contract for handing over the app ids, keys, secret and redirect URL used by third-party logins.
 */
package com.letv.loginsdk.callback;

/**
 * 第三方登录的 app id / key
 */
public interface InitThirdLoginInterface {

	void initThirdLogin(String QQ_APP_ID, String QQ_APP_KEY, String SINA_APP_KEY, String REDIRECT_URL, String WX_APP_ID, String WX_APP_SECRET);
}
