/*
 * Mutable request with a setter for each field. deviceType defaults to 0 until it is set, and
 * nothing here checks that the id field matching the device type is filled.
 */
package com.ralreren.app.bike.bean;

/**
 * 解绑设备的请求：自行车用 bikeId（imei），滑板车用 mac。
 */
public class UnBind {

    private String bikeId;
    private String mac;
    private int deviceType;

    public String getBikeId() {
        return bikeId;
    }

    public void setBikeId(String bikeId) {
        this.bikeId = bikeId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
