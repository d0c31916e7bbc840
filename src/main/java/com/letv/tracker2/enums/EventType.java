/*
 * isExsited matches by enum name and is case-sensitive: "Click" matches, "click" does not.
 */
package com.letv.tracker2.enums;

/**
 * 预定义的事件类型，名字即事件id
 */
public enum EventType {
	Click;

	public static boolean isExsited(String type) {
		for (EventType t : values()) {
			if (t.toString().equals(type)) {
				return true;
			}
		}
		return false;
	}
}
