// Stand-in for the AMap navigation SDK's utility class (not served): the helpers the project's navigation code calls.
package com.amap.api.navi.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;

import com.amap.api.navi.model.NaviLatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class NaviUtil {
    /** Cross (junction) pictures drawn as vector images. */
    public static final int CrossDisplayModel = 1;
    /** Address of the Wi-Fi/cell collector upload; the code names none, so nothing is sent. */
    public static String DAQUrl = System.getProperty("navi.daq.url", "");

    public static String[] getPackage() {
        return new String[]{"com.amap.api.navi"};
    }

    public static long getTimeBoot() {
        return SystemClock.elapsedRealtime();
    }

    public static void printE(Throwable e) {
        e.printStackTrace();
    }

    /** Great-circle distance in metres. */
    public static int calculateDistance(NaviLatLng from, NaviLatLng to) {
        double lat1 = Math.toRadians(from.getLatitude());
        double lat2 = Math.toRadians(to.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(to.getLongitude() - from.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    public static NaviLatLng getCenter(double minLat, double minLon, double maxLat, double maxLon) {
        return new NaviLatLng((minLat + maxLat) / 2, (minLon + maxLon) / 2);
    }

    /** Formats a UTC time in milliseconds; 0 stands for now. */
    public static String formatUTC(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        return format.format(new Date(time == 0 ? System.currentTimeMillis() : time));
    }

    public static NetworkInfo getNetWorkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static byte[] gz(byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(bytes);
            out.write(data);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public static String getAbsolutePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
