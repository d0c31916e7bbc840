/*
 * Reads the result field of the response data as an int into an UpdateUserInfoBean.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.UpdateUserInfoBean;

import org.json.JSONObject;

public class UpdateUserInfoParser extends LetvMasterParser<UpdateUserInfoBean> {

	@Override
	protected UpdateUserInfoBean parse(JSONObject data) throws Exception {
		UpdateUserInfoBean mUpdateUserInfoBean = new UpdateUserInfoBean();
		mUpdateUserInfoBean.setResult(getInt(data, "result"));
		return mUpdateUserInfoBean;
	}
}
