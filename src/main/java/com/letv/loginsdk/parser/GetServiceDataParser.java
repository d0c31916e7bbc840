/*
 * Reads the stime field of the response string as a long into a GetServiceDataBean; org.json
 * getLong throws if stime is missing or not numeric.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.GetServiceDataBean;

import org.json.JSONObject;

public class GetServiceDataParser extends LetvNormalParser<GetServiceDataBean> {

	@Override
	protected GetServiceDataBean parse(String json) throws Exception {
		GetServiceDataBean mGetServiceDataBean = new GetServiceDataBean();
		JSONObject obj = new JSONObject(json);
		mGetServiceDataBean.setStime(obj.getLong("stime"));
		return mGetServiceDataBean;
	}

}
