package com.ralreren.app.bike.bean;

/**
 * 记录点的经纬度。
 */
public class PointRecord {
    public double lan; // 经度
    public double lat; // 纬度
}
