/*
 * Holds one ride record whose fields greenDAO persists through RideRecordDataDao, which fills
 * instances from cursor rows through the full constructor or the setters. The static helpers fetch
 * that DAO from the DBManager singleton on each call. They use it to list records still waiting
 * for upload and to write a changed record back.
 */
package com.ralreren.app.bike.data;

import com.ralreren.app.bike.DBManager;
import com.ralreren.app.bike.RalrerenBike;
import com.ralreren.app.bike.dao.RideRecordDataDao;

import java.util.List;

/**
 * 骑行记录，储存到本地数据库. GPS 点和骑行状态按 startTime 到 endTime 的时间段另外查询.
 */
public class RideRecordData {

/**
 * Stays null until the DAO inserts the record and stores the new row id through setId.
 */
private Long id;
private String rideId; //服务器返回的记录id
private long startTime; //开始时间（毫秒）
private long endTime; //结束时间（毫秒）
private long rideTime; //骑行用时（秒）
private float distance;
private float averageSpeed;
private float maxSpeed;
private int taskType;
private boolean isFinish;
private int uploadStatus; //0:已上传 1:未上传

/**
 * The parameter order matches the DAO's property ordinals, because readEntity passes columns
 * offset + 0 through offset + 10 to it positionally.
 */
public RideRecordData(Long id, String rideId, long startTime, long endTime, long rideTime,
		float distance, float averageSpeed, float maxSpeed, int taskType, boolean isFinish,
		int uploadStatus) {
	this.id = id;
	this.rideId = rideId;
	this.startTime = startTime;
	this.endTime = endTime;
	this.rideTime = rideTime;
	this.distance = distance;
	this.averageSpeed = averageSpeed;
	this.maxSpeed = maxSpeed;
	this.taskType = taskType;
	this.isFinish = isFinish;
	this.uploadStatus = uploadStatus;
}

/**
 * Leaves id and rideId null and the numeric fields zero, so isFinish is false and uploadStatus is
 * 0, the value the field comment marks as uploaded.
 */
public RideRecordData() {
}

public Long getId() {
	return id;
}
public void setId(Long id) {
	this.id = id;
}
public String getRideId() {
	return rideId;
}
public void setRideId(String rideId) {
	this.rideId = rideId;
}
public long getStartTime() {
	return startTime;
}
public void setStartTime(long startTime) {
	this.startTime = startTime;
}
public long getEndTime() {
	return endTime;
}
public void setEndTime(long endTime) {
	this.endTime = endTime;
}
public long getRideTime() {
	return rideTime;
}
public void setRideTime(long rideTime) {
	this.rideTime = rideTime;
}
public float getDistance() {
	return distance;
}
public void setDistance(float distance) {
	this.distance = distance;
}
public float getAverageSpeed() {
	return averageSpeed;
}
public void setAverageSpeed(float averageSpeed) {
	this.averageSpeed = averageSpeed;
}
public float getMaxSpeed() {
	return maxSpeed;
}
public void setMaxSpeed(float maxSpeed) {
	this.maxSpeed = maxSpeed;
}
public int getTaskType() {
	return taskType;
}
public void setTaskType(int taskType) {
	this.taskType = taskType;
}
public boolean getIsFinish() {
	return isFinish;
}
public void setIsFinish(boolean isFinish) {
	this.isFinish = isFinish;
}
public int getUploadStatus() {
	return uploadStatus;
}
public void setUploadStatus(int uploadStatus) {
	this.uploadStatus = uploadStatus;
}

public static RideRecordDataDao getRideRecordDataDao() {
	// Resolves the DAO through DBManager with the application instance on every call, so callers
	// never hold a session themselves.
	return DBManager.getInstance(RalrerenBike.getInstance()).getDaoSession().getRideRecordDataDao();
}

/**
 * 所有未上传的记录，按开始时间从早到晚.
 */
public static List<RideRecordData> queryAllNotUpload() {
	// Matches rows with UPLOAD_STATUS = 1 and sorts them by START_TIME ascending; when no row
	// matches, the list is empty.
	return getRideRecordDataDao().queryBuilder().where(RideRecordDataDao.Properties.UploadStatus.eq(1)).orderAsc(RideRecordDataDao.Properties.StartTime).list();
}

public static void update(RideRecordData rideRecord) {
	// Overwrites every column of the row whose _id equals the record's id, so the record needs the
	// id it received on insert.
	getRideRecordDataDao().update(rideRecord);
}
}
