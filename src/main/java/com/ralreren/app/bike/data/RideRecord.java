/*
 * Stores one ride per row through ActiveAndroid, with the begin and end points held as Gps models.
 * Static helpers insert, list, page, filter by calendar day, total and delete rides. Inserts save
 * each non-null Gps before the ride, so the ride row can reference it, and addList does this for
 * many rides inside one transaction. Queries return rides newest first by startTime, which is also
 * the unique, indexed column. The Parcelable code lets a ride pass between Android components by
 * writing every field and both points in one fixed order.
 */
package com.ralreren.app.bike.data;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.util.Calendar;
import java.util.List;

/**
 * startTime is unique, so two rides with the same start millisecond cannot both be stored.
 */
@Table(name = "RideRecord")
public class RideRecord extends Model implements Parcelable {

	/**
	 * 起始点
	 */
	@Column(name = "begin")
	private Gps begin;

	/**
	 * 终点
	 */
	@Column(name = "end")
	private Gps end;

	/**
	 * 开始时间（时间戳 millisencond）
	 */
	@Column(name = "startTime", index = true, unique = true)
	private long startTime;
	
	/**
	 * 结束时间（时间戳 millisencond）
	 */
	@Column(name = "endTime")
	private long endTime;

	/**
	 * 骑行用时
	 */
	@Column(name = "rideTime")
	private long rideTime;

	/**
	 * 卡路里
	 */
	@Column(name = "calorie")
	private int calorie;

	/**
	 * 任务类型
	 */
	@Column(name = "taskType")
	private String taskType;

	/**
	 * 平均速度
	 */
	@Column(name = "averageSpeed")
	private float averageSpeed;

	/**
	 * 最大坡度
	 */
	@Column(name = "largestAngle")
	private int largestAngle;

	/**
	 * 平均心率
	 */
	@Column(name = "averageHeartRate")
	private int averageHeartRate;

	/**
	 * 骑行里程
	 */
	@Column(name = "distance")
	private float distance;

	public RideRecord() {
		super();
	}

	/**
	 * This constructor only fills fields, and nothing reaches the database until save is called.
	 */
	public RideRecord(Gps begin, Gps end, long startTime, long endTime,
			long rideTime, int calorie, String taskType, float averageSpeed,
			int largestAngle, int averageHeartRate, float distance) {
		super();
		this.begin = begin;
		this.end = end;
		this.startTime = startTime;
		this.endTime = endTime;
		this.rideTime = rideTime;
		this.calorie = calorie;
		this.taskType = taskType;
		this.averageSpeed = averageSpeed;
		this.largestAngle = largestAngle;
		this.averageHeartRate = averageHeartRate;
		this.distance = distance;
	}

	@Override
	public String toString() {
		return "RideRecord [begin=" + begin + ", end=" + end + ", startTime="
				+ startTime + ", endTime=" + endTime + ", rideTime=" + rideTime
				+ ", calorie=" + calorie + ", taskType=" + taskType
				+ ", averageSpeed=" + averageSpeed + ", largestAngle="
				+ largestAngle + ", averageHeartRate=" + averageHeartRate
				+ ", distance=" + distance + "]";
	}

	/**
	 * Removes every RideRecord row in one statement without loading the rows first.
	 */
	public static void deleteAll() {
		new Delete().from(RideRecord.class).execute();
	}

	/**
	 * Returns the row id from save. Each point is saved first so it has an id for the ride row to
	 * reference, and a null point is stored as a null reference.
	 */
	public static long add(Gps begin, Gps end, long startTime, long endTime,
			long rideTime, int calorie, String taskType, float averageSpeed,
			int largestAngle, int averageHeartRate, float distance) {
		if (begin != null)
			begin.save();
		if (end != null)
			end.save();
		return new RideRecord(begin, end, startTime, endTime, rideTime,
				calorie, taskType, averageSpeed, largestAngle,
				averageHeartRate, distance).save();
	}

	/**
	 * For each entry, saves the points and then the ride. If any save throws,
	 * setTransactionSuccessful is skipped, so endTransaction in finally rolls back every row of
	 * the call. An empty list commits an empty transaction.
	 */
	public static void addList(List<RideRecord> mList) {
		ActiveAndroid.beginTransaction();
		try {
			for (RideRecord r : mList) {
				if (r.getBegin() != null)
					r.getBegin().save();
				if (r.getEnd() != null)
					r.getEnd().save();
				r.save();
			}

			ActiveAndroid.setTransactionSuccessful();
		} finally {
			ActiveAndroid.endTransaction();
		}

	}

	public static List<RideRecord> getRideRecords() {
		return new Select().from(RideRecord.class).orderBy("startTime desc")
				.execute();
	}

	/**
	 * Pages backwards through rides, newest first. It returns at most count rows whose startTime
	 * is below fromTimeMillisencond, or also equal to it when bInclude is true. Example: after a
	 * page that ends at startTime 5000, passing 5000 with bInclude false returns the next older
	 * rides and does not repeat the ride at 5000.
	 */
	public static List<RideRecord> getRideRecords(long fromTimeMillisencond,
			int count, boolean bInclude) {
		From results;
		if (!bInclude)
			results = new Select().from(RideRecord.class)
					.where("startTime < ?", fromTimeMillisencond)
					.orderBy("startTime desc").limit(count);
		else
			results = new Select().from(RideRecord.class)
					.where("startTime <= ?", fromTimeMillisencond)
					.orderBy("startTime desc").limit(count);

		return results.execute();
	}

	/**
	 * Finds rides that start on the local calendar day that contains millisencondsInDay, using the
	 * device's default time zone.
	 */
	public static List<RideRecord> getDayRecords(long millisencondsInDay) {
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(millisencondsInDay);

		// Truncates the time to midnight, so an input at 15:30:12.250 becomes 00:00:00.000 of the
		// same day.
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);

		long dayStart = instance.getTimeInMillis();
		System.out.println("daystart:" + instance);

		// Adding one DATE rather than 24 hours keeps dayEnd on the next local midnight, even on a
		// day with a daylight-saving shift.
		instance.add(Calendar.DATE, 1);

		long dayEnd = instance.getTimeInMillis();

		System.out.println("dayEnd:" + instance);
		From results;
		// The start bound is inclusive and the end bound strict, so a ride starting exactly at
		// midnight belongs to the day it begins. The result has no ordering.
		results = new Select().from(RideRecord.class).where(
				"startTime >= ? AND startTime < ?", dayStart, dayEnd);
		return results.execute();
	}

	/**
	 * Sums distance over all rows in SQL instead of loading the rides. The result stays 0 only
	 * when the cursor is null or has no first row, and the cursor is closed in either case.
	 */
	public static float getTotalDistance() {
		float totalDistance = 0;
		Cursor c = Cache
				.openDatabase()
				.rawQuery(
						"SELECT SUM(distance) FROM "
								+ "RideRecord", null);

		if (c != null && c.moveToFirst()) {
			totalDistance = c.getFloat(0);
		}
		if (c != null) {
			c.close();
		}

		return totalDistance;
	}

	/**
	 * Follows the same pattern as getTotalDistance but sums rideTime as a long.
	 */
	public static long getTotalRideTime() {
		long totalRideTime = 0;
		Cursor c = Cache
				.openDatabase()
				.rawQuery(
						"SELECT SUM(rideTime) FROM "
								+ "RideRecord", null);

		if (c != null && c.moveToFirst()) {
			totalRideTime = c.getLong(0);
		}
		if (c != null) {
			c.close();
		}

		return totalRideTime;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * A null begin or end is written as a null bundle. The order of writes must match
	 * createFromParcel exactly.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The keys ln, lt and t must match the keys that createFromParcel reads back.
		Bundle beginBundle = null;
		if (begin != null) {
			beginBundle = new Bundle();
			beginBundle.putDouble("ln", begin.getLn());
			beginBundle.putDouble("lt", begin.getLt());
			beginBundle.putLong("t", begin.getT());
		}
		out.writeBundle(beginBundle);
		Bundle endBundle = null;
		if (end != null) {
			endBundle = new Bundle();
			endBundle.putDouble("ln", end.getLn());
			endBundle.putDouble("lt", end.getLt());
			endBundle.putLong("t", end.getT());
		}
		out.writeBundle(endBundle);
		out.writeLong(startTime);
		out.writeLong(endTime);
		out.writeLong(rideTime);
		out.writeInt(calorie);
		// writeString accepts null, so a missing taskType comes back as null.
		out.writeString(taskType);
		out.writeFloat(averageSpeed);
		out.writeInt(largestAngle);
		out.writeInt(averageHeartRate);
		out.writeFloat(distance);
	}

	/**
	 * Rebuilds a ride by reading values in exactly the order writeToParcel wrote them; any
	 * mismatch shifts every later field.
	 */
	public static final Parcelable.Creator<RideRecord> CREATOR = new Parcelable.Creator<RideRecord>() {
		@Override
		public RideRecord createFromParcel(Parcel in) {
			// A null bundle means the point was absent. Otherwise a new Gps is built, and it is
			// not linked to any stored row.
			Bundle inBegin = in.readBundle();
			Gps begin = inBegin == null ? null : new Gps(inBegin.getDouble("ln"), inBegin
					.getDouble("lt"), inBegin.getLong("t"));
			Bundle inEnd = in.readBundle();
			Gps end = inEnd == null ? null : new Gps(inEnd.getDouble("ln"),
					inEnd.getDouble("lt"), inEnd.getLong("t"));
			long startTime = in.readLong();
			long endTime = in.readLong();
			long rideTime = in.readLong();
			int calorie = in.readInt();
			String taskType = in.readString();
			float averageSpeed = in.readFloat();
			int largestAngle = in.readInt();
			int averageHeartRate = in.readInt();
			float distance = in.readFloat();

			// The parcel carries no database id, so the result is a new model and not the stored
			// row it came from.
			return new RideRecord(begin, end, startTime, endTime, rideTime,
					calorie, taskType, averageSpeed, largestAngle,
					averageHeartRate, distance);
		}

		@Override
		public RideRecord[] newArray(int size) {
			return new RideRecord[size];
		}
	};

	public Gps getBegin() {
		return begin;
	}

	public void setBegin(Gps begin) {
		this.begin = begin;
	}

	public Gps getEnd() {
		return end;
	}

	public void setEnd(Gps end) {
		this.end = end;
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

	public int getCalorie() {
		return calorie;
	}

	public void setCalorie(int calorie) {
		this.calorie = calorie;
	}

	public String getTaskType() {
		return taskType;
	}

	public void setTaskType(String taskType) {
		this.taskType = taskType;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public int getLargestAngle() {
		return largestAngle;
	}

	public void setLargestAngle(int largestAngle) {
		this.largestAngle = largestAngle;
	}

	public int getAverageHeartRate() {
		return averageHeartRate;
	}

	public void setAverageHeartRate(int averageHeartRate) {
		this.averageHeartRate = averageHeartRate;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

}
