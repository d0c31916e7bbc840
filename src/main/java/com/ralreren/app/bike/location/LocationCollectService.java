/*
 * Background service that gets one location fix, hands it to LeLocationManager, and repeats about
 * once an hour until it is destroyed. requestLocation registers the same listener with
 * LocationManagerProxy and with every platform provider except GPS. The first callback to arrive
 * from any of them sets locationGeted, forwards its fix and unregisters everything, so later
 * callbacks in that round are dropped. RequestThread counts one-second sleeps and, after
 * LOCATION_PERIOD of them, posts requestLocation to mHandler so that all registration happens on
 * the main thread. onDestroy sets isStop, which ends the thread and cancels any round already
 * posted.
 */
package com.ralreren.app.bike.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.List;

public class LocationCollectService extends Service implements AMapLocationListener,
        LocationListener {

    private static final String TAG = "LocationCollectService";

    private Context context;

    // 地理位置管理器
    private LocationManagerProxy aLocationManager;

    private LocationManager glocationManager;

    /**
     * Seconds counted since the last round was triggered; only RequestThread reads and writes it.
     */
    private long chckeStatusTime = 0;

    /**
     * Written on the main thread in onDestroy and polled by RequestThread, hence volatile.
     */
    private volatile boolean isStop = false;

    /**
     * Reset by each requestLocation. The first fix from either source sets it, so only one fix per
     * round reaches LeLocationManager.
     */
    private boolean locationGeted = false; // 获取地理位置成功

    // Built on the main thread with the service; location requests and their callbacks all run there.
    private final Handler mHandler = new Handler();

    // 每隔一段时间上报一次位置
    private static final long LOCATION_PERIOD = 60 * 60; // 上报位置频率

    // 给每隔距离更新一次位置
    private static final int LOCATION_DISTANCE = 1000; // 距离

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Not sticky: if the system kills the process, the service is not recreated until start is
        // called again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Starts the first round at once; the thread only triggers the rounds after it.
        requestLocation();
        new RequestThread().start();
    }

    private void requestLocation() {
        Log.d(TAG, "requestLocation");
        locationGeted = false;
        locationByAmap();
        // Both sources are registered in the same round, so they race and the first callback wins.
        locationByDefault();
    }

    /** 高德定位 */
    private void locationByAmap() {
        aLocationManager = LocationManagerProxy.getInstance(LocationCollectService.this);
        // 注册一个定位监听器
        aLocationManager.requestLocationData("lbs", -1, LOCATION_DISTANCE,
                LocationCollectService.this);
    }

    /** Android默认定位 */
    private void locationByDefault() {
        glocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        // getAllProviders also lists disabled providers. GPS is skipped, and every other provider
        // gets the listener.
        List<String> providers = glocationManager.getAllProviders();
        for (String provider : providers) {
            if (TextUtils.equals(LocationManager.GPS_PROVIDER, provider)) {
                continue;
            }
            glocationManager.requestLocationUpdates(provider, -1, LOCATION_DISTANCE,
                    LocationCollectService.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before stopLocation so that RequestThread exits and any round it has already posted
        // does nothing.
        isStop = true;
        stopLocation();
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Location");
        // Unregisters both sources right after the first fix, so the service stays idle until the
        // next hourly round re-registers them.
        if (!locationGeted) {
            locationGeted = true;
            LeLocationManager.fromApplication().onLocationChanged(location);
            stopLocation();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d(TAG, "AMapLocation");
        // Same first-fix rule as the platform callback; the proxy's fix is forwarded in its own
        // type.
        if (!locationGeted) {
            locationGeted = true;
            LeLocationManager.fromApplication().onLocationChanged(amapLocation);
            stopLocation();
        }
    }

    private void stopLocation() {
        // Each manager is nulled after release, so a second call does nothing, for example from
        // onDestroy after a fix has already stopped updates.
        if (aLocationManager != null) {
            aLocationManager.removeUpdates(LocationCollectService.this);
            aLocationManager.destroy();
            aLocationManager = null;
        }
        if (glocationManager != null) {
            glocationManager.removeUpdates(LocationCollectService.this);
            glocationManager = null;
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    private class RequestThread extends Thread {

        @Override
        public void run() {
            // Runs until isStop is set. Each pass either sleeps one second or, once the counter
            // reaches LOCATION_PERIOD, resets it and posts a new round.
            while (!isStop) {
                if (chckeStatusTime >= LOCATION_PERIOD) { // 每隔一个小时更新一次
                    chckeStatusTime = 0;
                    // Posted rather than called here: requestLocationUpdates without a Looper
                    // argument needs a calling thread with a looper, and this worker thread has
                    // none.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the service may be destroyed between posting
                            // and running.
                            if (!isStop) {
                                requestLocation();
                            }
                        }
                    });
                } else {
                    SystemClock.sleep(1000);
                    chckeStatusTime++;
                }
            }
        }
    }

    /**
     * Starting a running service only delivers another onStartCommand. onCreate, and with it the
     * first round and the thread, runs once per instance.
     */
    public static void start(Context context) {
        Intent service = new Intent(context, LocationCollectService.class);
        context.startService(service);
    }

    public static void stop(Context context) {
        Intent service = new Intent(context, LocationCollectService.class);
        context.stopService(service);
    }
}
