/*
 * Holds one camera's location and pixel count as strings, set through setters with no validation.
 */
package com.letv.tracker.env;

/**
 * 摄像头：位置（Back/Front/Other）与像素（万）
 */
public class CameraBean {

	private String cameraLoc;
	private String pixel;

	public String getCameraLoc() {
		return cameraLoc;
	}

	public void setCameraLoc(String cameraLoc) {
		this.cameraLoc = cameraLoc;
	}

	public String getPixel() {
		return pixel;
	}

	public void setPixel(String pixel) {
		this.pixel = pixel;
	}
}
