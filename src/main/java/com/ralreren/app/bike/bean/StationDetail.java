/*
 * Station record that bundles a name, a remaining count, opening hours, address text, coordinates,
 * a phone number and a list of RoadBooks. The nested holders keep hours and coordinates as public
 * strings.
 */
package com.ralreren.app.bike.bean;

import java.util.List;

/**
 * 租车站点详情。
 */
public class StationDetail {

    private String name;
    private int restNum; // 剩余车辆
    private BusinessHours businessHours;
    private String locationName;
    private Location location;
    private String phone;
    private List<RoadBooks> roadBooks;

    public String getName() {
        return name;
    }

    public int getRestNum() {
        return restNum;
    }

    public BusinessHours getBusinessHours() {
        return businessHours;
    }

    public String getLocationName() {
        return locationName;
    }

    public Location getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Returns the stored list itself, not a copy, and null when none was set.
     */
    public List<RoadBooks> getRoadBooks() {
        return roadBooks;
    }

    public static class BusinessHours {
        public String startTime;
        public String endTime;
    }

    /**
     * Coordinates here are strings, unlike PointRecord's doubles, so callers must parse them
     * before doing any arithmetic.
     */
    public static class Location {
        public String lan; // 经度
        public String lat; // 纬度
    }
}
