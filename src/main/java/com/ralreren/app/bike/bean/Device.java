/*
 * Read-only bound device: deviceType gives the vehicle kind, and imei and mac identify it.
 */
package com.ralreren.app.bike.bean;

/**
 * 服务器上绑定的设备。deviceType: 1 自行车，2 滑板车。
 */
public class Device {

    private int deviceType;
    private String imei;
    private String mac;

    public int getDeviceType() {
        return deviceType;
    }

    public String getImei() {
        return imei;
    }

    public String getMac() {
        return mac;
    }
}
