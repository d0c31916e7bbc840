/*
 * Groups one month's ride records with totals for that month. The totals are plain fields set by
 * the caller and are not computed from the list.
 */
package com.ralreren.app.bike.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的本地骑行记录（RideRecord）及其合计.
 */
public class RideRecordMonth {

	private int month;
	/**
	 * Starts empty and has no setter; the getter returns this same list, so records are added
	 * through getRideRecords().
	 */
	private List<RideRecord> rideRecords = new ArrayList<RideRecord>();
	private float totalDistance;
	private float averageSpeed;

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public List<RideRecord> getRideRecords() {
		return rideRecords;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}
}
