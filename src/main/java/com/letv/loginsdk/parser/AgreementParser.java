/*
 * Parses an agreement response string: status, message and errorCode come from the top level, and
 * url from the nested bean object.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.AgreementBean;

import org.json.JSONObject;

public class AgreementParser extends LetvNormalParser<AgreementBean> {

	@Override
	protected AgreementBean parse(String json) throws Exception {
		AgreementBean mAgreementBean = new AgreementBean();
		JSONObject object = new JSONObject(json);

		mAgreementBean.setStatus(getInt(object, "status"));
		mAgreementBean.setMessage(getString(object, "message"));
		mAgreementBean.setErrorCode(getInt(object, "errorCode"));

		// org.json getJSONObject throws when bean is absent or not an object, which fails the
		// whole parse.
		JSONObject bean = object.getJSONObject("bean");
		mAgreementBean.setUrl(getString(bean, "url"));

		return mAgreementBean;
	}

}
