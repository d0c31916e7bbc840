/*
 * Is the shared base for network tasks that fetch data for a TBTControl. The constructor stores
 * the request details and takes the NetManger instance. getData builds a TBTRequest using the
 * static timeouts, sends it synchronously and returns the raw response. Subclasses call getData
 * from runTask and forward the result. getLocation turns the XML in data into the origin and
 * destination query parameters that the GET branch of getData appends.
 */
package com.amap.api.navi.network;

import android.content.Context;
import android.util.Xml;

import com.amap.api.navi.TBTControl;
import com.amap.apis.utils.core.AMapCoreException;
import com.amap.apis.utils.core.ProxyUtil;
import com.amap.apis.utils.core.net.NetManger;
import com.amap.apis.utils.core.threads.ThreadTask;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class BaseTask extends ThreadTask {
	public static final int POST = 0;
	public static final int NAVIACTION = 21;
	public static final int REQUEST_SUCCESS = 1;// 请求成功
	public static final int REQUEST_FAILED = 2;// 请求失败
	public static final int REQUEST_TIMEOUT = 3;// 请求超时
	public static final int WALKTBT = 20;
	public static final int STARTROUTE = 1;
	String pstrUrl = null;
	/**
	 * The timeouts are static, so they are shared by every task and are read whenever getData
	 * builds a request; a setter call affects only requests built after it.
	 */
	protected static int SO_TIMEOUT = 5000;
	protected static int CONNECTION_TIMEOUT = 5000;
	String userKey = null;
	int type = POST;
	String entity = null;
	int moduleID = 0;
	int connectID = 0;
	byte[] data = null;
	NetManger netManager = null;
	Context mContext = null;
	public TBTControl tbtControl;

	public BaseTask(TBTControl mTBTControl, Context context, String iPstrUrl,
			int iType, String iEntity, int iModuleID, int iConnectID,
			byte[] temp) {
		this.tbtControl = mTBTControl;
		this.pstrUrl = iPstrUrl;
		this.type = iType;
		this.entity = iEntity;
		this.moduleID = iModuleID;
		this.connectID = iConnectID;
		this.data = temp;
		netManager = NetManger.getInstance(false);
		mContext = context;
	}

	public static void setSoTimeout(int soTimeout) {
		SO_TIMEOUT = soTimeout;
	}

	public static void setConnectionTimeout(int connectionTimeout) {
		CONNECTION_TIMEOUT = connectionTimeout;
	}

	/**
	 * The base task does nothing when run; each subclass overrides this to perform and report its
	 * request.
	 */
	@Override
	public void runTask() {

	}

	/**
	 * 获取起点，终点坐标
	 */
	private String getLocation(byte[] data) {
		// This scans every START_TAG. A document like <start x="116.1" y="39.9"/><end x="116.3"
		// y="40.0"/> yields "&origin=116.1,39.9&destination=116.3,40.0".
		XmlPullParser parser = Xml.newPullParser();
		String location = "";
		try {
			parser.setInput(new ByteArrayInputStream(data), "utf-8");
			int enentType = parser.getEventType();
			while (enentType != XmlPullParser.END_DOCUMENT) {
				switch (enentType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if (name.equalsIgnoreCase("start")) {
						// A missing x or y attribute gives null, which string concatenation writes
						// as the text "null". A repeated start or end tag appends its parameters a
						// second time.
						location += "&origin="
								+ parser.getAttributeValue(null, "x");
						location += ","
								+ parser.getAttributeValue(null, "y");
					} else if (name.equalsIgnoreCase("end")) {
						location += "&destination="
								+ parser.getAttributeValue(null, "x");
						location += ","
								+ parser.getAttributeValue(null, "y");
					}
					break;
				default:
					break;
				}
				enentType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any parse error the partial text is discarded, so the URL is built without
			// coordinates.
			location = "";
		}
		return location;
	}

	public byte[] getData() throws AMapCoreException {
		Map<String, String> aMapHeaders = new HashMap<String, String>();
		TBTRequest request = new TBTRequest();
		request.setConnectionTimeout(CONNECTION_TIMEOUT);
		request.setSoTimeout(SO_TIMEOUT);
		byte[] responseData = null;
		// type is set to STARTROUTE (1) before the check, so the comparison with POST (0) below
		// selects the GET branch on every call.
		type = STARTROUTE;
		try {
			if (type == POST) {
				aMapHeaders.clear();
				if (entity != null) {
					// Only the first two lines of entity are used, each split on ':' into a header
					// name and value. For example "a:b\nc:d" gives a→b and c→d, and "h:x:y" keeps
					// only "x".
					String[] header = entity.split("\n");
					if (header != null && header.length > 1) {
						String[] userid = header[0].split(":");
						if (userid != null && userid.length > 1) {
							aMapHeaders.put(userid[0], userid[1]);
						}
						String[] paswrd = header[1].split(":");
						if (paswrd != null && paswrd.length > 1) {
							aMapHeaders.put(paswrd[0], paswrd[1]);
						}
					}
				}
				request.setHeaders(aMapHeaders);
				request.setUrl(pstrUrl);
				request.setProxy(ProxyUtil.getProxy(mContext));
				request.setEntityByte(data);
				responseData = netManager.makeSyncPostRequest(request);
			} else {
				String startEnd = getLocation(data);
				// With key K and the coordinates above, this produces
				// "...riding?&output=binary&key=K&origin=116.1,39.9&destination=116.3,40.0".
				String url = "http://restapi.amap.com/v3/direction/riding?"
						+ "&" + "output" + "=" + "binary" + "&" + "key"
						+ "=" + tbtControl.userKey + startEnd;
				request.setUrl(url);
				request.setProxy(ProxyUtil.getProxy(mContext));
				responseData = netManager.makeSyncGetRequest(request);
			}
		} catch (AMapCoreException e) {
			// Core exceptions are rethrown so callers can read their error code. Any other
			// Throwable is only printed and null is returned, which callers treat as failure.
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return responseData;
	}

}
