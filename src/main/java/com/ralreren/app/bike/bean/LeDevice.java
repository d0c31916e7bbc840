/*
 * Scan result holding name, MAC, signal strength and raw scan record; only name and MAC have
 * getters.
 */
package com.ralreren.app.bike.bean;

/**
 * 扫描到的蓝牙设备，按 mac 地址区分。
 */
public class LeDevice {

    private String name;
    private String mac;
    private int rssi;
    private byte[] scanRecord;

    public LeDevice(String name, String mac, int rssi, byte[] scanRecord) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LeDevice)) {
            return false;
        }
        // Only mac counts, so a device found again with a different rssi equals the earlier one; a
        // null mac equals nothing but its own instance, and hashes to 0.
        return mac != null && mac.equals(((LeDevice) o).mac);
    }

    @Override
    public int hashCode() {
        return mac != null ? mac.hashCode() : 0;
    }
}
