/*
 * Each constant wraps a string id, read back through getId.
 */
package com.letv.tracker2.enums;

/**
 * 播放时的网络类型
 */
public enum NetworkModel {
	;

	private final String id;

	NetworkModel(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
