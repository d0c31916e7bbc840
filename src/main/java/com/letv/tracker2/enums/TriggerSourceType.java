/*
 * Each constant holds a string id that getId returns.
 */
package com.letv.tracker2.enums;

/**
 * App的启动来源
 */
public enum TriggerSourceType {
	;

	private final String id;

	TriggerSourceType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
