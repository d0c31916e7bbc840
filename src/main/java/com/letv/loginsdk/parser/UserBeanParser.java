/*
 * Turns a login-response JSON string into a UserBean. Status, SSO token, message and error code
 * are always read, while the nested "bean" profile object is read only when status is non-zero. As
 * a side effect, a non-empty SSO token is also stored in the shared preferences singleton.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.UserBean;
import com.letv.loginsdk.db.PreferencesManager;
import com.letv.loginsdk.utils.LogInfo;

import org.json.JSONObject;

public class UserBeanParser extends LetvNormalParser<UserBean> {

	@Override
	protected UserBean parse(String data) throws Exception {
		UserBean mUserBean=new UserBean();
		JSONObject object=new JSONObject(data);
		mUserBean.setStatus(getInt(object, "status"));
		String ssoToken = getString(object, "sso_tk");
		mUserBean.setSsoTK(ssoToken);
		// Only a non-empty token overwrites the stored one, so a response without a token keeps
		// the previously saved token.
		if (!TextUtils.isEmpty(ssoToken)) {
			PreferencesManager.getInstance().setSso_tk(ssoToken);
		}
		mUserBean.setMessage(getString(object, "message"));
		mUserBean.setErrorCode(getInt(object, "errorCode"));
		LogInfo.log("data == "+(TextUtils.isEmpty(ssoToken) ? "" : "***"));
		// getJSONObject throws when "bean" is absent, so any non-zero status requires that object,
		// while status 0 skips it entirely.
		if(mUserBean.getStatus()!=0){
		JSONObject bean=object.getJSONObject("bean");
		
		mUserBean.setUid(getString(bean, "uid"));
		mUserBean.setUsername(getString(bean, "username"));
		mUserBean.setNickname(getString(bean, "nickname"));
		String picUrlsString = getString(bean, "picture");
		if(!TextUtils.isEmpty(picUrlsString)) {
			// The picture field is a comma-separated list. For example, "a,b,c,d" sets picture a,
			// 200x200 b, 70x70 c and 50x50 d. Any other count sets only the first entry.
			String[] picUrl = picUrlsString.split(",");			
			if(picUrl.length > 0) {
				mUserBean.setPicture(picUrl[0]);
				if(picUrl.length == 4) {
					mUserBean.setPicture200x200(picUrl[1]);
					mUserBean.setPicture70x70(picUrl[2]);
					mUserBean.setPicture50x50(picUrl[3]);
				}
			}			
		}
		mUserBean.setEmail(getString(bean, "email"));
		mUserBean.setMobile(getString(bean, "mobile"));
		}
		return mUserBean;
	}

}
