/*
 * Sends one click event carrying a single key/value property to a tracking library, through a
 * lazily created singleton.
 */
package com.letv.loginsdk.utils;

import com.letv.tracker2.agnes.Agnes;
import com.letv.tracker2.agnes.App;
import com.letv.tracker2.agnes.Event;
import com.letv.tracker2.enums.EventType;

public class DataReportUtil {

	private static volatile DataReportUtil instance = null;

	public static DataReportUtil getInstance() {
		if (instance == null) {
			synchronized (DataReportUtil.class) {
				if (instance == null) {
					instance = new DataReportUtil();
				}
			}
		}
		return instance;
	}

	/**
	 * 上报点击事件
	 * 
	 * @param key
	 *            key
	 * @param value
	 *            value
	 */
	public void reportEvent(String key, String value) {
		LogInfo.log("YDD", "数据上报：key==" + key + ";value==" + value);
		// 初始化调用
		Agnes agnes = Agnes.getInstance();
		// Each call looks up the app entry by a fixed name and sets a fixed version string on it
		// before creating the event.
		App app = agnes.getApp("LeLoginSDK");
		app.getVersion().setVersion("2.4");
		Event e1 = app.createEvent(EventType.Click);
		e1.addProp(key, value);
		agnes.report(e1);
		// Tracker logging is switched on after the event has been handed over, on every call.
		Agnes.getInstance().getConfig().enableLog();
	}
}
