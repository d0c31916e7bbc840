/*
 * Stores heart-rate samples as the rate and time columns of the HeartRate table through
 * ActiveAndroid.
 */
package com.ralreren.app.bike.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "HeartRate")
public class HeartRate extends Model {

	@Column(name = "rate")
	private int rate;
	@Column(name = "time")
	private long time;

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * ActiveAndroid needs this no-argument constructor to build the instances it loads from rows.
	 */
	public HeartRate() {
		super();
	}

	public HeartRate(int rate, long time) {
		super();
		this.rate = rate;
		this.time = time;
	}

	/**
	 * Inserts one sample and returns the id that save reports for the new row.
	 */
	public static long add(int rate, long time) {
		return new HeartRate(rate, time).save();
	}
	
}
