/*
 * Plain public fields cid, lac, latitude and longitude; unlike the beans, it is not Serializable.
 */
package com.letv.loginsdk.bean;

/**
 * 基站与位置信息
 */
public class GSMInfo {

	public int cid;

	public int lac;

	public double latitude;

	public double longitude;
}
