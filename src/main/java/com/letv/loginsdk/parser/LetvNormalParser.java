/*
 * Base parser that handles the response as a plain string: any non-empty string passes canParse,
 * and getData passes it through unchanged. Here parse returns null, so subclasses override it.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;

/** Letv的通用数据解析器基类 */
public class LetvNormalParser<T extends LetvBaseBean> extends
		LetvBaseParser<T, String> {

	public LetvNormalParser() {
		this(0);
	}

	public LetvNormalParser(int format) {
		super(format);
	}

	@Override
	protected T parse(String data) throws Exception {
		return null;
	}

	@Override
	protected boolean canParse(String letvObject) {
		return !TextUtils.isEmpty(letvObject);
	}

	@Override
	protected String getData(String string) throws Exception {
		return string;
	}

}
