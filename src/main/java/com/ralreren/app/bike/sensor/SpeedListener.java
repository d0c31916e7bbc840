package com.ralreren.app.bike.sensor;

/**
 * The scooter's speed (km/h) and gear, from its status notifications.
 */
public interface SpeedListener {
    void onSpeedChanged(float speed);

    void onGearChanged(boolean isGear2);
}
