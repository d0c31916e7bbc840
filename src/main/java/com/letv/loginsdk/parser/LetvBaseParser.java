/*
 * Template for turning a response string into an entry: initialParse runs canParse, then getData,
 * then parse, and stops with null at the first step that fails. Subclasses record the server error
 * code and message through the protected setters, which callers read afterwards. The JSON helpers
 * return null, "" or 0 for a null object or a missing key instead of throwing.
 */
package com.letv.loginsdk.parser;

import com.letv.loginsdk.bean.LetvBaseBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据解析器基类：canParse → getData → parse
 *
 * @param <T> 解析出的实体
 * @param <D> parse 的输入
 */
public abstract class LetvBaseParser<T extends LetvBaseBean, D> {

	/** 数据格式 */
	protected final int mFormat;

	/** 服务器错误码 */
	private int mErrCode;

	/** 服务器提示 */
	private String mMessage;

	public LetvBaseParser(int format) {
		mFormat = format;
	}

	/**
	 * 解析入口：不能解析或没有数据时返回 null
	 */
	public T initialParse(String data) throws Exception {
		if (!canParse(data)) {
			return null;
		}
		D d = getData(data);
		if (d == null) {
			return null;
		}
		return parse(d);
	}

	protected abstract T parse(D data) throws Exception;

	protected abstract boolean canParse(String data);

	protected abstract D getData(String data) throws Exception;

	public boolean hasUpdate() {
		return true;
	}

	public String getMarkId() {
		return null;
	}

	protected void setErrCode(int errCode) {
		mErrCode = errCode;
	}

	public int getErrCode() {
		return mErrCode;
	}

	protected void setMessage(String message) {
		mMessage = message;
	}

	public String getMessage() {
		return mMessage;
	}

	/**
	 * Treats both a Java null and the JSONObject.NULL sentinel as null.
	 */
	protected boolean isNull(JSONObject object) {
		return object == null || object.equals(JSONObject.NULL);
	}

	protected JSONObject getJSONObject(JSONObject object, String name) {
		return object == null ? null : object.optJSONObject(name);
	}

	protected JSONArray getJSONArray(JSONObject object, String name) {
		return object == null ? null : object.optJSONArray(name);
	}

	/**
	 * The isNull check makes a JSON null value give "" instead of the string "null" that optString
	 * would return.
	 */
	protected String getString(JSONObject object, String name) {
		return object == null || object.isNull(name) ? "" : object.optString(name);
	}

	/**
	 * A missing or non-numeric value gives 0.
	 */
	protected int getInt(JSONObject object, String name) {
		return object == null ? 0 : object.optInt(name);
	}
}
