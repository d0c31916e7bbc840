/*
 * Constants carry a string id, available through getId.
 */
package com.letv.tracker2.enums;

/**
 * 播放用户类型
 */
public enum UserType {
	;

	private final String id;

	UserType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
