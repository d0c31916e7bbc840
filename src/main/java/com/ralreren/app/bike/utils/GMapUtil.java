package com.ralreren.app.bike.utils;

import com.google.android.gms.maps.model.LatLng;

/**
 * Google 地图的工具方法。
 */
public class GMapUtil {

    /** Distance in metres between two points. */
    public static float calculateLineDistance(LatLng from, LatLng to) {
        return (float) LocationUtils.getDistance(from.longitude, from.latitude, to.longitude, to.latitude);
    }
}
