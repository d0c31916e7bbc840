/*
 * Volley request that also carries the bean class its response should parse into, kept final and
 * returned by getEntryClass.
 */
package com.letv.loginsdk.api;

import com.letv.loginsdk.bean.LetvBaseBean;
import com.letv.loginsdk.network.volley.VolleyRequest;

/**
 * 登录 SDK 的接口请求，T 为解析结果的实体类型
 */
public class LetvRequest<T extends LetvBaseBean> extends VolleyRequest<T> {

	private final Class<T> mEntryClass;

	public LetvRequest(Class<T> entryClass) {
		mEntryClass = entryClass;
	}

	public Class<T> getEntryClass() {
		return mEntryClass;
	}
}
