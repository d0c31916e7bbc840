/*
 * Every constant stores one string id, exposed by getId.
 */
package com.letv.tracker2.enums;

/**
 * 播放类型
 */
public enum PlayType {
	;

	private final String id;

	PlayType(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
