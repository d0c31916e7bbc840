package com.ralreren.app.bike.utils;

import com.ralreren.app.bike.data.AppData;

import java.util.Locale;

public class LocationUtils {
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * AMap in China, Google maps elsewhere: by the area the user chose, else by the device's
     * country.
     */
    public static boolean isUseAmap() {
        String country = AppData.getCountryId();
        if (country == null) {
            country = Locale.getDefault().getCountry();
        }
        return "CN".equals(country);
    }

    /** Great-circle distance in metres between two points (longitude first). */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /** Metres for display: "850m" below a kilometre, else "1.2km". */
    public static String getFormatDistance(double meters) {
        if (meters < 1000) {
            return (int) meters + "m";
        }
        return DecimalUtils.format0_0Text(meters / 1000) + "km";
    }
}
