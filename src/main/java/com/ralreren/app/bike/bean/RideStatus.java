package com.ralreren.app.bike.bean;

/**
 * RideLog.getMaps reads these fields directly. pointRecord may be null.
 */
public class RideStatus {
    //记录点
    public PointRecord pointRecord;

    // 单位：秒我们数据库中这项对应的字段了就是1 -》1s
    public int timeline;
    // 单位：公里/时
    public float rate;
    // 单位：米
    public double altitude;
    // 单位：公里，小数点 0.01 = 1m
    public float mileage;
}
