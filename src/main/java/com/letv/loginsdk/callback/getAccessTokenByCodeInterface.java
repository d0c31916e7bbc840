package com.letv.loginsdk.callback;

import android.content.Context;

/**
 * 微信 code 换取 access token
 */
public interface getAccessTokenByCodeInterface {

	void getAccessTokenByCode(String code, String appid, String secret, Context mContext);
}
