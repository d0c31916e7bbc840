/*
 * Sends a request to pstrUrl and ignores the response. The constructor stores the entity as the
 * product name in pro and builds the X-INFO value once from SDK info made with that name. runTask
 * then either POSTs data with a full set of signing and client headers, or GETs the bare URL.
 * Errors in either branch are only printed, so the caller learns nothing about the outcome.
 */
package com.amap.api.navi.network;

import android.content.Context;

import com.amap.api.navi.TBTControl;
import com.amap.api.navi.utils.NaviUtil;
import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.AppInfo;
import com.amap.apis.utils.core.ClientInfo;
import com.amap.apis.utils.core.ProxyUtil;
import com.amap.apis.utils.core.SDKInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NaviActionTask extends BaseTask {

	/**
	 * x_info is fixed at construction and reused as the X-INFO header on each run.
	 */
	String x_info = null;
	String pro = null;

	public NaviActionTask(TBTControl mTBTControl, Context context, String iPstrUrl,
			int iType, String iEntity, int iModuleID, int iConnectID,
			byte[] temp) {
		super(mTBTControl, context, iPstrUrl, iType, iEntity, iModuleID,
				iConnectID, temp);
		SDKInfo sdkInfo = null;
		try {
			pro = iEntity;
			sdkInfo = new SDKInfo.Builder(iEntity, "1.7.0.1",
					"AMAP_SDK_Android_NAVI_1.7.0.1").packages(
					NaviUtil.getPackage()).build();
		} catch (AMapCoreException e) {
			// If the builder throws, sdkInfo stays null and is still passed to rsaLocClineInfo
			// below.
			e.printStackTrace();
		}

		x_info = ClientInfo.rsaLocClineInfo(mContext, sdkInfo, null, false);

	}

	@Override
	public void runTask() {
		Map<String, String> aMapHeaders = new HashMap<String, String>();
		TBTRequest request = new TBTRequest();
		if (type == POST) {
			aMapHeaders.clear();
			aMapHeaders.put("Content-Type",
					"application/x-www-form-urlencoded");
			aMapHeaders.put("Accept-Encoding", "gzip");
			aMapHeaders.put("Connection", "Keep-Alive");
			aMapHeaders.put("User-Agent", "AMAP_SDK_Android_NAVI_1.7.0.1");
			aMapHeaders.put("X-INFO", x_info);
			// The single ts value goes both into the scode calculation and into the ts header, so
			// the two stay consistent with each other.
			String ts = ClientInfo.getTS();

			String reqStr = "";
			try {
				// The body is decoded as UTF-8 text because scode is computed from the request
				// string. If decoding fails, reqStr stays "" and that empty value is what gets
				// signed.
				reqStr = new String(data, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String scode = ClientInfo.getScode(mContext, ts, reqStr);
			aMapHeaders.put("ts", ts);
			aMapHeaders.put("scode", scode);
			aMapHeaders.put("platinfo", String.format(Locale.US,
					"platform=Android&sdkversion=%s&product=%s", "1.7.0.1", pro));
			aMapHeaders.put("logversion", "2.1");
			aMapHeaders.put("key", AppInfo.getKey(mContext));

			request.setHeaders(aMapHeaders);
			request.setUrl(pstrUrl);
			request.setEntityByte(data);
			request.setProxy(ProxyUtil.getProxy(mContext));
			try {
				netManager.makeSyncPostRequest(request);
			} catch (AMapCoreException e) {
				e.printStackTrace();
			}
		} else {
			// The GET branch sends only the URL and proxy, with none of the POST headers.
			request.setUrl(pstrUrl);
			request.setProxy(ProxyUtil.getProxy(mContext));
			try {
				netManager.makeSyncGetRequest(request);
			} catch (AMapCoreException e) {
				e.printStackTrace();
			}
		}
	}

}
