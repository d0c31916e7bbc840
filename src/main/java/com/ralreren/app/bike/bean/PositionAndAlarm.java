/*
 * Carries a vehicle's last latitude, longitude and alarm flag. No shown code writes the fields, so
 * they stay 0.0 and false unless something sets them by reflection.
 */
package com.ralreren.app.bike.bean;

/**
 * 车辆最后的位置和报警状态。
 */
public class PositionAndAlarm {

    private double lat;
    private double lan;
    private boolean alarming;

    public double getLat() {
        return lat;
    }

    public double getLan() {
        return lan;
    }

    public boolean getAlarming() {
        return alarming;
    }
}
