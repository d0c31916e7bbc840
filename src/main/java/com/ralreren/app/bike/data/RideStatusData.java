/*
 * Records ride samples as rows through a greenDAO RideStatusDataDao and turns them back into
 * RideStatus beans. Each sample holds a timeline, rate, altitude, mileage and a lan/lat point. add
 * copies a live RideStatus into a new row stamped with the current time, and getRideStatusInTime
 * loads rows by that stamp. fromRideStatusList and fromRideStatus convert rows back for code that
 * works with RideStatus. The stamp and the row id stay in this table and are not carried over to
 * RideStatus.
 */
package com.ralreren.app.bike.data;

import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.bean.PointRecord;
import com.ralreren.app.bike.bean.RideStatus;
import com.ralreren.app.bike.dao.RideStatusDataDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行状态记录，储存到本地数据库.
 *
 */
public class RideStatusData {
	
public RideStatusData(Long id, long t, int timeline, float rate,
		double altitude, float mileage, double lan, double lat) {
	super();
	this.id = id;
	this.t = t;
	this.timeline = timeline;
	this.rate = rate;
	this.altitude = altitude;
	this.mileage = mileage;
	this.lan = lan;
	this.lat = lat;
}
public RideStatusData() {
	super();
}

private Long id;
/**
 * Wall-clock milliseconds at insertion, set by add; getRideStatusInTime filters and sorts on it.
 */
private long t;
private int timeline;
private float rate;
private double altitude;
private float mileage;
private double lan;
private double lat;

public Long getId() {
	return id;
}
public void setId(Long id) {
	this.id = id;
}
public long getT() {
	return t;
}
public void setT(long t) {
	this.t = t;
}
public int getTimeline() {
	return timeline;
}
public void setTimeline(int timeline) {
	this.timeline = timeline;
}
public float getRate() {
	return rate;
}
public void setRate(float rate) {
	this.rate = rate;
}
public double getAltitude() {
	return altitude;
}
public void setAltitude(double altitude) {
	this.altitude = altitude;
}
public float getMileage() {
	return mileage;
}
public void setMileage(float mileage) {
	this.mileage = mileage;
}
public double getLan() {
	return lan;
}
public void setLan(double lan) {
	this.lan = lan;
}
public double getLat() {
	return lat;
}
public void setLat(double lat) {
	this.lat = lat;
}

public static RideStatusDataDao getRideStatusDataDao() {
	return DBManager.getInstance(RalrerenBike.getInstance()).getDaoSession().getRideStatusDataDao();
}

public static long add(RideStatus rs) {
	RideStatusData rsd = new RideStatusData();
	rsd.setId(null);
	// The stamp is the moment of saving and is not taken from rs.
	rsd.setT(System.currentTimeMillis());
	rsd.setTimeline(rs.timeline);
	rsd.setRate(rs.rate);
	rsd.setAltitude(rs.altitude);
	rsd.setMileage(rs.mileage);
	// rs.pointRecord must be non-null, otherwise this throws before anything is inserted.
	rsd.setLan(rs.pointRecord.lan);
	rsd.setLat(rs.pointRecord.lat);
	return getRideStatusDataDao().insert(rsd);
}

public static List<RideStatusData> getRideStatusInTime(long startTime, long endTime) {
	// Both bounds are included, and rows come back sorted by t, oldest first.
	return getRideStatusDataDao().queryBuilder().where(RideStatusDataDao.Properties.T.between(startTime, endTime)).orderAsc(RideStatusDataDao.Properties.T).list();
}

public static List<RideStatus> fromRideStatusList(List<RideStatusData> rsList) {
	List<RideStatus> rideStatuses = null;
	
	// A null list gives null, and an empty list gives a new empty list. Input order is kept.
	if(rsList != null) {
		rideStatuses = new ArrayList<RideStatus>();
		for(RideStatusData rsd : rsList) {
			rideStatuses.add(fromRideStatus(rsd));
		}
	} else {
		rideStatuses = null;
	}
	
	return rideStatuses;
}

public static RideStatus fromRideStatus(RideStatusData rsd) {
	// Builds a new RideStatus and PointRecord. t and id are dropped, so a round trip through add
	// and this method loses the save time.
	RideStatus rs = new RideStatus();
	rs.timeline = rsd.getTimeline();
	rs.rate = rsd.getRate();
	rs.altitude = rsd.getAltitude();
	rs.mileage = rsd.getMileage();
	PointRecord pr = new PointRecord();
	pr.lan = rsd.getLan();
	pr.lat = rsd.getLat();
	rs.pointRecord = pr;
	return rs;
}

}
