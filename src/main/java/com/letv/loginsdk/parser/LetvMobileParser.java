/*
 * Base parser for responses made of a header object and a body object. canParse reads
 * header.status into the status field and records it as the error code; for normal and no-update
 * responses it also keeps header.markid. getData depends on that stored status, so canParse must
 * run first on the same instance. getData returns the body only for NORMAL or IP_DISABLE. Here
 * parse returns null, and subclasses supply the real one.
 */
package com.letv.loginsdk.parser;

import android.text.TextUtils;

import com.letv.loginsdk.bean.LetvBaseBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Letv的Mobile模块 数据解析器基类 */
public class LetvMobileParser<T extends LetvBaseBean> extends
		LetvBaseParser<T, JSONObject> {
	protected static final String MARKID = "markid";
	protected static final String STATUS = "status";
	protected static final String HEADER = "header";
	public static final String BODY = "body";

	/**
	 * Written by canParse and read by getData and the status queries; each new canParse call
	 * overwrites them.
	 */
	public String markid;
	public int status;

	public LetvMobileParser() {
		this(0);
	}

	public LetvMobileParser(int format) {
		super(format);
	}

	public static interface STATE {
		// status
		public static final int NORMAL = 1;
		public static final int NODATA = 2;
		public static final int EXCEPTION = 3;
		public static final int NOUPDATE = 4;
		public static final int PARAMETERSERR = 5;
		public static final int IP_DISABLE = 6;
	}

	@Override
	protected T parse(JSONObject data) throws Exception {
		return null;
	}

	public String getMarkId() {
		return markid;
	}

	@Override
	public boolean hasUpdate() {
		// Any status other than NOUPDATE counts as an update, including the initial 0.
		return this.status != STATE.NOUPDATE;
	}

	public boolean isNewData() {
		return this.status == STATE.NORMAL;
	}

	public boolean isNoUpdate() {
		return this.status == STATE.NOUPDATE;
	}

	@Override
	protected boolean canParse(String letvString) {
		boolean ret = false;
		try {
			JSONObject jsonObject = new JSONObject(letvString);
			JSONObject header = jsonObject.optJSONObject(HEADER);
			// A response without a header is rejected: the error code becomes 0 and status is left
			// as it was.
			if (isNull(header)) {
				setErrCode(0);
				return ret;
			}
			status = header.optInt(STATUS);
			setErrCode(status);
			switch (this.status) {
			case STATE.NORMAL:
				markid = header.optString(MARKID);
				ret = true;
				break;
			case STATE.NOUPDATE:
				markid = header.optString(MARKID);
				// A no-update response keeps its markid but goes no further.
				ret = false;
				break;
			case STATE.IP_DISABLE:
				ret = true;
				break;
			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	protected JSONObject getData(String letvString) throws Exception {
		JSONObject body = null;
		if (status == STATE.NORMAL || status == STATE.IP_DISABLE ) {
			JSONObject jsonObject = new JSONObject(letvString);
			if (isNull(jsonObject)) {
				return null;
			}
			body = jsonObject.optJSONObject(BODY);
			// optJSONObject yields null for a missing or non-object body, and an empty object "{}"
			// is turned into null as well.
			if (isNull(body)
					|| TextUtils.equals(body.toString(), "{}")) {
				body = null;
			}
		}
		return body;
	}

}
