/*
 * Holds the URL, headers, parameters and body that a NetManger request reads through the Request
 * getters. Each setter stores the reference it is given. Until a setter runs, url is "" and the
 * other fields are null.
 */
package com.amap.api.navi.network;

import com.amap.apis.utils.core.net.Request;

import java.util.Map;

public class TBTRequest extends Request {

	Map<String, String> head = null;
	Map<String, String> params = null;
	String url = "";
	byte[] entityByte = null;

	public void setHeaders(Map<String, String> mHead) {
		head = mHead;
	}

	@Override
	public Map<String, String> getRequestHead() {
		return head;
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> mParams) {
		params = mParams;
	}

	@Override
	public String getURL() {
		return url;
	}

	public void setUrl(String mUrl) {
		url = mUrl;
	}

	@Override
	public byte[] getEntityBytes() {
		return entityByte;
	}

	public void setEntityByte(byte[] data) {
		entityByte = data;
	}

}
