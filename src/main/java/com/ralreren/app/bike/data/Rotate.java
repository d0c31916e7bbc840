/*
 * Stores rotate readings with their time in the Rotate table through ActiveAndroid. add builds and
 * saves one row and returns the id that save reports.
 */
package com.ralreren.app.bike.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Rotate")
public class Rotate extends Model {

	@Column(name = "rotate")
	private float rotate;
	@Column(name = "time")
	private long time;

	
	public Rotate(float rotate, long time) {
		super();
		this.rotate = rotate;
		this.time = time;
	}
	/**
	 * The no-argument constructor lets ActiveAndroid build instances when it loads rows.
	 */
	public Rotate() {
		super();
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public static long add(float rotate, long time){
		return new Rotate(rotate, time).save();
	}
}
