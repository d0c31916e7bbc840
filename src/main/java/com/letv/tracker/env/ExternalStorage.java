/*
 * Holds one storage volume's path, capacity and used amount as strings; the path can be set but
 * has no getter here.
 */
package com.letv.tracker.env;

/**
 * 一个存储卷：路径、容量与已用（KB）
 */
public class ExternalStorage {

	private String path;
	private String capacity;
	private String totalUsed;

	public void setPath(String path) {
		this.path = path;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getTotalUsed() {
		return totalUsed;
	}

	public void setTotalUsed(String totalUsed) {
		this.totalUsed = totalUsed;
	}
}
