/*
 * Event.addProp prefixes these names with "ERR:"; isExsited matches keyId exactly, so
 * "networkType" matches and "NetworkType" does not.
 */
package com.letv.tracker2.enums;

/**
 * 保留的属性名
 */
public enum Key {
	networkType("networkType"), auid("auid");

	private final String keyId;

	Key(String keyId) {
		this.keyId = keyId;
	}

	public String getKeyId() {
		return keyId;
	}

	public static boolean isExsited(String name) {
		for (Key k : values()) {
			if (k.keyId.equals(name)) {
				return true;
			}
		}
		return false;
	}
}
