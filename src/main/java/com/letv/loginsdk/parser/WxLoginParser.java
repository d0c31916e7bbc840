/*
 * Copies five top-level string fields of a token JSON response (access token, expiry, refresh
 * token, openid, scope) into a WXLoginBean, with no validation and no side effects.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.WXLoginBean;

import org.json.JSONObject;

public class WxLoginParser extends LetvNormalParser<WXLoginBean> {
	@Override
	protected WXLoginBean parse(String data) throws Exception {
		JSONObject object=new JSONObject(data);
		WXLoginBean mWXLoginBean=new WXLoginBean();
		mWXLoginBean.access_token_wx = getString(object, "access_token");
		mWXLoginBean.expires_in_wx = getString(object, "expires_in");
		mWXLoginBean.refresh_token_wx = getString(object, "refresh_token");
		mWXLoginBean.openid_wx = getString(object, "openid");
		mWXLoginBean.scope_wx = getString(object, "scope");
		return mWXLoginBean;
	}

}
