/*
 * isExsited compares id with each constant's id exactly and case-sensitively; a null id never
 * matches.
 */
package com.letv.tracker2.enums;

/**
 * 登记过的系统应用
 */
public enum LeUIApp {
	;

	private final String id;

	LeUIApp(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public static boolean isExsited(String id) {
		for (LeUIApp t : values()) {
			if (t.id.equals(id)) {
				return true;
			}
		}
		return false;
	}
}
