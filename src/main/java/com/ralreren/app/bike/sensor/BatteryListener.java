package com.ralreren.app.bike.sensor;

/**
 * The scooter's battery level in percent.
 */
public interface BatteryListener {
    void onBatteryChanged(int power);
}
