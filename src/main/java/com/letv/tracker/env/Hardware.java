/*
 * Collects device hardware facts. The vendor, version, CPU, storage and battery objects are
 * created once in final fields and filled through their getters. Screens and cameras are appended
 * to internal lists that the getters return directly, so callers see and can change the same
 * lists. The model and the type are plain settable fields, and the type has no getter here.
 */
package com.letv.tracker.env;

import com.letv.tracker.msg.bean.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 硬件：厂商、型号、CPU、屏幕、存储、摄像头、电池
 */
public class Hardware {

	public enum Type {
		Phone
	}

	/**
	 * Creating these objects when the fields are declared means their getters never return null.
	 */
	private final Vendor vendor = new Vendor();
	private String model;
	private final Version version = new Version();
	private final Cpu cpu = new Cpu();
	private final List<Screen> screenList = new ArrayList<Screen>();
	private final Storage storage = new Storage();
	private final List<CameraBean> cameraList = new ArrayList<CameraBean>();
	private final Battery battery = new Battery();
	private Type type;

	public Vendor getVendor() {
		return vendor;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public Version getVersion() {
		return version;
	}

	public Cpu getCpu() {
		return cpu;
	}

	/**
	 * The live list is returned, not a copy.
	 */
	public List<Screen> getScreenList() {
		return screenList;
	}

	public void addScreenList(Screen screen) {
		screenList.add(screen);
	}

	public Storage getStorage() {
		return storage;
	}

	public List<CameraBean> getCameraList() {
		return cameraList;
	}

	public void addCamera(CameraBean camera) {
		cameraList.add(camera);
	}

	public Battery getBattery() {
		return battery;
	}

	public void setType(Type type) {
		this.type = type;
	}

	/**
	 * 厂商名与其build版本
	 */
	public static class Vendor {

		private String name;
		private final Version version = new Version();

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Version getVersion() {
			return version;
		}
	}

	/**
	 * CPU：架构、核数、最高频率（KHz）
	 */
	public static class Cpu {

		private String archit;
		/**
		 * This stays 0 until setCoreNum is called.
		 */
		private int coreNum;
		private String maxfreq;

		public String getArchit() {
			return archit;
		}

		public void setArchit(String archit) {
			this.archit = archit;
		}

		public int getCoreNum() {
			return coreNum;
		}

		public void setCoreNum(int coreNum) {
			this.coreNum = coreNum;
		}

		public String getMaxfreq() {
			return maxfreq;
		}

		public void setMaxfreq(String maxfreq) {
			this.maxfreq = maxfreq;
		}
	}
}
