/*
 * A read-only ride summary whose identity is its id string alone. equals and hashCode ignore
 * times, distance and speed, so collections treat two entries with the same id as one.
 */
package com.ralreren.app.bike.bean;

/**
 * 月骑行日志列表中的一次骑行。距离单位公里，时长单位秒，速度公里/时。
 */
public class RideListItem {

    private String id;
    private long startTime;
    private long endTime;
    private float distance;
    private int rideTime;
    private float avgSpeed;
    private int deviceType;

    public String getId() {
        return id;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getDistance() {
        return distance;
    }

    public int getRideTime() {
        return rideTime;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * A null id never equals anything except the same reference. Two items with id "r1" but
     * distances 3.2 and 5.0 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RideListItem)) {
            return false;
        }
        return id != null && id.equals(((RideListItem) o).id);
    }

    @Override
    public int hashCode() {
        // Null ids hash to 0, which stays consistent with equals.
        return id != null ? id.hashCode() : 0;
    }
}
