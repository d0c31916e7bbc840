/*
 * Builds the parameters for a registration call and parses its reply, as a subclass of the
 * asynchronous HTTP request base class. getRequestParams fills a Bundle from the varargs and
 * stores a new time-based sid. parseData later hands that sid to RegisterResponseParser, so the
 * parameters must be built before the response is parsed.
 */
package com.letv.component.login.http.requeset;

import android.content.Context;
import android.os.Bundle;

import com.letv.component.core.async.LetvHttpAsyncRequest;
import com.letv.component.core.async.TaskCallBack;
import com.letv.component.core.http.bean.LetvBaseBean;
import com.letv.component.core.http.impl.LetvHttpBaseParameter;
import com.letv.component.core.http.impl.LetvNewHttpParameter;
import com.letv.component.login.http.parser.RegisterResponseParser;

public class HttpRegisterRequest extends LetvHttpAsyncRequest {

	// 注册用的随机数
	private String sid;

	public HttpRegisterRequest(Context context, TaskCallBack callBack) {
		super(context, callBack);
	}

	/**
	 * Requests no retries for registration.
	 */
	@Override
	protected int getTotalRetryCount() {
		return 0;
	}

	@Override
	public LetvHttpBaseParameter getRequestParams(Object... arg0) {
		LetvHttpBaseParameter parameter = null;
		Bundle bundle = new Bundle();
		String username = "";
		String password = "";
		String code = "";
		// 初始化sid，防止sid为null，导致throw exception
		sid = String.valueOf(System.currentTimeMillis());
		// 注册类型
		int mode = Integer.parseInt(arg0[0].toString());
		String url = "";
		if (mode == 1) {
			username = String.valueOf(arg0[1]);
			password = String.valueOf(arg0[2]);
			code = String.valueOf(arg0[3]);

			bundle.putString("cmd", "register");
			bundle.putString("sid", sid);
			bundle.putString("user", username);
			bundle.putString("pwd", password);
			bundle.putString("code", code);
			bundle.putString("type", new StringBuilder(String.valueOf(mode)).toString());
		} else if (mode == 2) {
			username = String.valueOf(arg0[1]);
			password = String.valueOf(arg0[2]);

			bundle.putString("cmd", "register");
			bundle.putString("sid", sid);
			bundle.putString("user", username);
			bundle.putString("pwd", password);
			bundle.putString("type", new StringBuilder(String.valueOf(mode)).toString());
		}
		// url stays empty on every path.
		parameter = new LetvNewHttpParameter(context, "https://203.0.113.10:8001/api", url, bundle,
				8193);
		return parameter;
	}

	@Override
	public LetvBaseBean parseData(String dataSource) throws Exception {

		return (LetvBaseBean) new RegisterResponseParser(sid).initialParse(dataSource);
	}
}
