package com.ralreren.app.bike.sensor;

/**
 * The distance (km) ridden since DistanceManager started or was reset.
 */
public interface DistanceListener {
    void onDistanceChanged(float distance);
}
