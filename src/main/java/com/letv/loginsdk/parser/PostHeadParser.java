/*
 * Reads size298 from the nested result object of the response data into a PostHeadBean.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.PostHeadBean;

import org.json.JSONObject;

public class PostHeadParser extends LetvMasterParser<PostHeadBean> {

	@Override
	protected PostHeadBean parse(JSONObject data) throws Exception {
		PostHeadBean mPostHeadBean = new PostHeadBean();
		JSONObject mJSONObject = getJSONObject(data, "result");
		mPostHeadBean.size298 = getString(mJSONObject, "size298");
		return mPostHeadBean;
	}
}
