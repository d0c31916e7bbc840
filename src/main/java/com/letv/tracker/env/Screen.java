/*
 * Holds the screen's resolution, with width and height in pixels stored as strings.
 */
package com.letv.tracker.env;

/**
 * 屏幕分辨率
 */
public class Screen {

	private String widthPixel;
	private String heightPixel;

	public String getWidthPixel() {
		return widthPixel;
	}

	public void setWidthPixel(String widthPixel) {
		this.widthPixel = widthPixel;
	}

	public String getHeightPixel() {
		return heightPixel;
	}

	public void setHeightPixel(String heightPixel) {
		this.heightPixel = heightPixel;
	}
}
