/*
 * Holds an immutable boot record with a start id and a time; only the time has a getter.
 */
package com.letv.tracker.env;

/**
 * 本次开机：启动id与开机时间
 */
public class Bootup {

	private final String startId;
	private final long time;

	public Bootup(String startId, long time) {
		this.startId = startId;
		this.time = time;
	}

	public long getTime() {
		return time;
	}
}
