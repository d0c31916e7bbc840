/*
 * Holds the last observed connectivity state: a ConnectivityManager type code, with -1 meaning no
 * connection, plus MAC, IP and WiFi name. The name and boolean helpers derive everything from the
 * type code alone.
 */
package com.letv.tracker.env;

import android.net.ConnectivityManager;

/**
 * 网络：当前连接类型（ConnectivityManager.TYPE_*，-1为无连接）、MAC、IP、WiFi名
 */
public class Network {

	private int activeNetworkType = -1;
	private String macAddress;
	private String ipAddress;
	private String wifiName;

	public void setActiveNetworkType(int type) {
		this.activeNetworkType = type;
	}

	public int getLastActiveNetworkType() {
		return activeNetworkType;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getWifiName() {
		return wifiName;
	}

	public void setWifiName(String wifiName) {
		this.wifiName = wifiName;
	}

	/**
	 * 当前连接类型名，无连接为null
	 */
	public String getNetworkType() {
		// For example, TYPE_WIFI gives "wifi", and any code not listed comes back as its decimal
		// string.
		switch (activeNetworkType) {
		case -1:
			return null;
		case ConnectivityManager.TYPE_WIFI:
			return "wifi";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ethernet";
		case ConnectivityManager.TYPE_MOBILE:
			return "mobile";
		default:
			return String.valueOf(activeNetworkType);
		}
	}

	/**
	 * Only -1 counts as unavailable, so any other code, even an unlisted one, reports a network.
	 */
	public boolean isNetworkAvaiable() {
		return activeNetworkType != -1;
	}

	public boolean isWifiConnected() {
		return activeNetworkType == ConnectivityManager.TYPE_WIFI;
	}

	public boolean isEthernetConnected() {
		return activeNetworkType == ConnectivityManager.TYPE_ETHERNET;
	}
}
