/*
 * Stores points with coordinates ln and lt and a long t in the ActiveAndroid table Gps, and reads
 * back the points whose t falls in a range. Equality looks only at ln and lt, so two points at the
 * same coordinates but with different t are equal and hash alike.
 */
package com.ralreren.app.bike.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * GPS点（ActiveAndroid），RideRecord 的起点和终点.
 */
@Table(name = "Gps")
public class Gps extends Model {

	@Column(name = "ln")
	private double ln;
	@Column(name = "lt")
	private double lt;
	@Column(name = "t")
	private long t;

	public Gps() {
		super();
	}

	public Gps(double ln, double lt, long t) {
		super();
		this.ln = ln;
		this.lt = lt;
		this.t = t;
	}

	public double getLn() {
		return ln;
	}

	public double getLt() {
		return lt;
	}

	public long getT() {
		return t;
	}

	/**
	 * 时间在 startTime 到 endTime 之间（含两端）的点，按时间从早到晚.
	 */
	public static List<Gps> getGpsInTime(long startTime, long endTime) {
		// Both bounds are inclusive, so a point whose t equals startTime or endTime is returned; a
		// startTime greater than endTime yields an empty list.
		return new Select().from(Gps.class).where("t >= ? AND t <= ?", startTime, endTime).orderBy("t asc").execute();
	}

	/**
	 * 同一位置的点相等（不比较时间）.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Gps)) {
			return false;
		}
		Gps g = (Gps) o;
		return ln == g.ln && lt == g.lt;
	}

	@Override
	public int hashCode() {
		// Combines the coordinate hashes as hash(ln) * 31 + hash(lt) and leaves t out, to agree
		// with equals.
		return Double.valueOf(ln).hashCode() * 31 + Double.valueOf(lt).hashCode();
	}
}
