/*
 * Each constant carries a fixed string id, returned by getId.
 */
package com.letv.tracker2.enums;

/**
 * 缓冲原因
 */
public enum BufferCause {
	;

	private final String id;

	BufferCause(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
