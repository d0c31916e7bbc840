/*
 * Stores pairs of fv and gt values as rows of the StepFreq table through ActiveAndroid.
 */
package com.ralreren.app.bike.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "StepFreq")
public class StepFreq extends Model {

	@Column(name = "fv")
	private float fv;
	@Column(name = "gt")
	private long gt;

	public float getFv() {
		return fv;
	}

	public void setFv(float fv) {
		this.fv = fv;
	}

	public long getGt() {
		return gt;
	}

	public void setGt(long gt) {
		this.gt = gt;
	}

	public StepFreq(float fv, long gt) {
		super();
		this.fv = fv;
		this.gt = gt;
	}

	public StepFreq() {
		super();
	}

	/**
	 * Builds one row from the two values, saves it and returns the id that save reports.
	 */
	public static long add(float fv, long gt){
		return new StepFreq(fv, gt).save();
	}
}
