/*
 * isExsited does an exact, case-sensitive match of id against each constant's appId; a null id
 * matches none.
 */
package com.letv.tracker2.enums;

/**
 * 登记过的应用类型
 */
public enum AppType {
	;

	private final String appId;

	AppType(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public static boolean isExsited(String id) {
		for (AppType t : values()) {
			if (t.appId.equals(id)) {
				return true;
			}
		}
		return false;
	}
}
