/*
 * Track point built from GpsData by fromGpsList. Equality and hashing ignore t, so two points at
 * one place but different times count as the same, and a HashSet keeps only one of them.
 */
package com.ralreren.app.bike.bean;

import com.ralreren.app.bike.data.GpsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑行日志中的一个轨迹点：经度 lan，纬度 lat，时间 t（毫秒）。同一位置的两个点相等。
 */
public class Gps {

    private double lan;
    private double lat;
    private long t;

    public double getLan() {
        return lan;
    }

    public double getLat() {
        return lat;
    }

    public long getT() {
        return t;
    }

    /**
     * A null input gives an empty list, not null; the order of the input is kept.
     */
    public static List<Gps> fromGpsList(List<GpsData> list) {
        List<Gps> gpsList = new ArrayList<Gps>();
        if (list != null) {
            for (GpsData data : list) {
                Gps gps = new Gps();
                gps.lan = data.getLongitude();
                gps.lat = data.getLatitude();
                gps.t = data.getTime();
                gpsList.add(gps);
            }
        }
        return gpsList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Gps)) {
            return false;
        }
        Gps gps = (Gps) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        return Double.compare(gps.lan, lan) == 0 && Double.compare(gps.lat, lat) == 0;
    }

    @Override
    public int hashCode() {
        // Built from doubleToLongBits, which agrees with Double.compare on NaN and signed zero, so
        // equal points always hash alike.
        long bits = Double.doubleToLongBits(lan) * 31 + Double.doubleToLongBits(lat);
        return (int) (bits ^ (bits >>> 32));
    }
}
