/*
 * Base for SSO replies: canParse records the top-level errorCode and message and accepts only
 * status 1; getData then extracts the bean object for parse. Subclasses supply parse, and this
 * class's own version returns null.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.LetvBaseBean;

import org.json.JSONObject;

/**
 * SSO 接口数据解析器基类：{status, errorCode, message, bean}
 * status 为 1 时解析 bean，否则 errorCode 和 message 进入 DataHull
 */
public class LetvMasterParser<T extends LetvBaseBean> extends LetvBaseParser<T, JSONObject> {

	public LetvMasterParser() {
		super(0);
	}

	@Override
	protected T parse(JSONObject data) throws Exception {
		return null;
	}

	@Override
	protected boolean canParse(String data) {
		try {
			JSONObject object = new JSONObject(data);
			// Set before the status check, so the code and message reach the DataHull even when
			// the reply is rejected.
			setErrCode(object.optInt("errorCode"));
			setMessage(getString(object, "message"));
			return object.optInt("status") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected JSONObject getData(String data) throws Exception {
		return new JSONObject(data).optJSONObject("bean");
	}
}
