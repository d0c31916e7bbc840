/*
 * Constants map to fixed string ids, returned unchanged by getId.
 */
package com.letv.tracker2.enums;

/**
 * 拖动进度的操作方式
 */
public enum Operation {
	;

	private final String id;

	Operation(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
