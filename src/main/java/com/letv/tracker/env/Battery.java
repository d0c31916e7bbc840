/*
 * Holds battery state: a charge status that is -1 until set, a charging flag, and the temperature
 * as text.
 */
package com.letv.tracker.env;

/**
 * 电池：电量百分比（-1未知）、是否充电、温度
 */
public class Battery {

	/**
	 * -1 is the value before any setter runs.
	 */
	private int status = -1;
	private boolean charging;
	private String temperature;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isCharging() {
		return charging;
	}

	public void setCharging(boolean charging) {
		this.charging = charging;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}
}
