/*
 * Holds either a full version string or numeric parts; when the string is set, it wins in both
 * hasRequiredFields and toString.
 */
package com.letv.tracker.msg.bean;

/**
 * 版本信息：整串版本号，或主/次/补丁号加build
 */
public class Version {

	private String version;
	private int major;
	private int minor;
	private int patch;
	private String build;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	public int getPatch() {
		return patch;
	}

	public String getBuild() {
		return build;
	}

	/**
	 * 设置过版本号才上报
	 */
	public boolean hasRequiredFields() {
		return version != null || major > 0 || minor > 0 || patch > 0;
	}

	@Override
	public String toString() {
		if (version != null) {
			return version;
		}
		return major + "." + minor + "." + patch + (build != null ? "." + build : "");
	}
}
