/*
 * Holds operating system facts. The main version is created when the field is declared, while the
 * kernel and UI versions have no setters here and stay null. getType returns the enum name, or
 * null when no type has been set.
 */
package com.letv.tracker.env;

import com.letv.tracker.msg.bean.Version;

/**
 * 操作系统：类型、版本、基带版本、发布分支、是否root
 */
public class OS {

	public enum Type {
		Android
	}

	private Type type;
	private final Version version = new Version();
	private Version kernelVersion;
	private Version uiVersion;
	private String baseBandVersion;
	private String releaseBranch;
	private boolean isRoot;

	public String getType() {
		// Returns the enum's name, for example "Android", and does not expose the enum itself.
		return type == null ? null : type.toString();
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Version getVersion() {
		return version;
	}

	public Version getKernelVersion() {
		return kernelVersion;
	}

	public Version getUIVersion() {
		return uiVersion;
	}

	public String getBaseBandVersion() {
		return baseBandVersion;
	}

	public void setBaseBandVersion(String baseBandVersion) {
		this.baseBandVersion = baseBandVersion;
	}

	public String getReleaseBranch() {
		return releaseBranch;
	}

	public void setReleaseBranch(String releaseBranch) {
		this.releaseBranch = releaseBranch;
	}

	public boolean getIsRoot() {
		return isRoot;
	}

	public void setIsRoot(boolean isRoot) {
		this.isRoot = isRoot;
	}
}
