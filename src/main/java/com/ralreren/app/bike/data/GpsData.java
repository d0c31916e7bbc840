/*
 * Stores track points as rows through a greenDAO GpsDataDao. Each row has a longitude, a latitude,
 * an altitude, a point time and the start time of its ride. add inserts one point and returns the
 * new row id. The two getGpsInTime methods read points back by their time column, oldest first.
 */
package com.ralreren.app.bike.data;

import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.dao.GpsDataDao;

import java.util.List;

public class GpsData {

private Long id;

private long rideStartTime;
private double longitude;
private double latitude;
private long time;
private double altitude; 

public GpsData(Long id, long rideStartTime, double longitude, double latitude, long time, double altitude) {
	this.id = id;
	this.rideStartTime = rideStartTime;
	this.longitude = longitude;
	this.latitude = latitude;
	this.time = time;
	this.altitude = altitude;
}

public GpsData() {
}

public long getTime() {
	return time;
}

public void setTime(long time) {
	this.time = time;
}

public double getLatitude() {
	return latitude;
}

public void setLatitude(double latitude) {
	this.latitude = latitude;
}

public double getLongitude() {
	return longitude;
}

public void setLongitude(double longitude) {
	this.longitude = longitude;
}

public Long getId() {
	return id;
}

public void setId(Long id) {
	this.id = id;
}

public long getRideStartTime() {
	return rideStartTime;
}

public void setRideStartTime(long rideStartTime) {
	this.rideStartTime = rideStartTime;
}

public double getAltitude() {
	return altitude;
}

public void setAltitude(double altitude) {
	this.altitude = altitude;
}

/**
 * Argument order differs from the constructor: time is stored as rideStartTime, and rt is stored
 * as the point time that getGpsInTime filters on. The id is null so the database assigns one, and
 * insert returns that row id.
 */
public static long add(long time, double longitude, double latitude, long rt, double altitude) {
	GpsData gpsData = new GpsData(null, time, longitude, latitude, rt, altitude);
	return getGpsDataDao().insert(gpsData);
}

public static GpsDataDao getGpsDataDao() {
	return DBManager.getInstance(RalrerenBike.getInstance()).getDaoSession().getGpsDataDao();
}

public static List<GpsData> getGpsInTime(long startTime, long endTime) {
	// Both bounds are included, as SQL BETWEEN is inclusive, so a point whose time equals endTime
	// is returned.
	return getGpsDataDao().queryBuilder().where(GpsDataDao.Properties.Time.between(startTime, endTime)).orderAsc(GpsDataDao.Properties.Time).list();
}

public static List<GpsData> getGpsInTime(long startTime) {
	// Returns only points whose time equals startTime exactly, not a range starting there.
	return getGpsDataDao().queryBuilder().where(GpsDataDao.Properties.Time.eq(startTime)).orderAsc(GpsDataDao.Properties.Time).list();
}

}
