/*
 * Each constant holds a string id, exposed through getId.
 */
package com.letv.tracker2.enums;

/**
 * 播放失败原因
 */
public enum FailedCause {
	;

	private final String id;

	FailedCause(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
