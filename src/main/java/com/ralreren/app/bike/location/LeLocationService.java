/*
 * A service that asks for a single location fix from two sources on every start command, then
 * repeats the request every hour. The two sources are the AMap client, run once in battery-saving
 * mode, and every platform provider except GPS. Whichever source first reports a usable fix sets
 * locationGeted, forwards the fix to LeLocationManager and stops its own source. Later results are
 * dropped until the next request resets the flag. onDestroy cancels the hourly repeat and releases
 * both sources.
 */
package com.ralreren.app.bike.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.List;

public class LeLocationService extends Service implements AMapLocationListener, android.location.LocationListener {
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so the runnable repeats the request once an hour.
     */
    private static final int LOCATION_INTERVAL = 1000 * 60 * 60;
    /**
     * 1000 metres, passed as the minimum distance for platform location updates.
     */
    private static final int LOCATION_DISTANCE = 1000 * 1;

    private Context context;

    /**
     * The first-fix flag that both callbacks share; requestLocation clears it and the first
     * accepted result sets it.
     */
    private boolean locationGeted = false;

    private static final String TAG = "LeLocationService";

    private AMapLocationClient locationClient;

    private AMapLocationClientOption locationOption;

    private android.location.LocationManager glocationManager;

    private List<String> mProviders;

    public LeLocationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand: ");
        // Removing the pending runnable first keeps repeated start commands from running several
        // hourly loops; each start requests at once and restarts the hour.
        sHandler.removeCallbacks(runnable);
        sHandler.post(runnable);
        // If the process is killed, the service is not recreated until the next startService call.
        return Service.START_NOT_STICKY;

    }

    /**
     * Created while the service is constructed, so it posts to the looper of the thread that
     * builds the service.
     */
    private Handler sHandler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            requestLocation();
            // The runnable posts itself again, so the loop runs until onDestroy or the next start
            // command removes it.
            sHandler.postDelayed(this, LOCATION_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate: ");
        context = getApplicationContext();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        glocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getAllProviders also returns providers that are disabled or not permitted.
        mProviders = glocationManager.getAllProviders();

    }

    private void requestLocation() {
        Log.d(TAG, "requestLocation: ");
        // Clearing the flag lets the new round deliver a fix again after the previous round
        // already delivered one.
        locationGeted = false;
        locationByAmap();
        locationByDefault();
    }

    private void locationByAmap() {
        // Both fields are null after onDestroy, so a late runnable skips AMap here.
        if (locationClient != null && locationOption != null) {
            initDefaultOption();
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    private void locationByDefault() {
        if (glocationManager != null && mProviders != null) {
            for (String provider : mProviders) {
                Log.d(TAG, "locationByDefault: " + provider);
                // Only the GPS provider is skipped; every other listed provider gets this service
                // as its listener.
                if (!TextUtils.equals(android.location.LocationManager.GPS_PROVIDER, provider)) {
                    glocationManager.requestLocationUpdates(provider, -1, LOCATION_DISTANCE, this);
                }
            }
        }
    }

    /**
     * The options are set again before each AMap start, so each round asks for one battery-saving
     * fix.
     */
    private void initDefaultOption() {
        locationOption.setOnceLocation(true);//获取一次定位结果
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);//设置定位模式
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sHandler.removeCallbacks(runnable);
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        if (glocationManager != null) {
            // Removes the platform registration for every provider in case no native fix arrived
            // to remove it earlier.
            glocationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Coordinates are logged before the error code is checked, so failed results are logged
        // too.
        Log.d(TAG, "Amap onLocationChanged: " + aMapLocation.getLongitude() + "  " + aMapLocation.getLatitude());
        // Only error code 0 is forwarded; failed AMap results leave the flag clear so a platform
        // fix can still win.
        if (!locationGeted && aMapLocation.getErrorCode() == 0) {
            locationGeted = true;
            LeLocationManager.fromApplication().onLocationChanged(aMapLocation);
            // After AMap wins, the platform registrations stay active; their later fixes are
            // dropped while the flag is set.
            locationClient.stopLocation();
        }
    }

    /**
     * 状态改变时触发
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * 定位服务开启时触发
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    /**
     * 定位服务关闭时触发
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 位置信息变化时触发
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Native onLocationChanged: " + location.getLatitude() + "  " + location.getLongitude());
        // Unlike the AMap path, no error code is checked here; any platform fix that arrives first
        // is forwarded.
        if (!locationGeted) {
            locationGeted = true;
            LeLocationManager.fromApplication().onLocationChanged(location);
            // Removes this listener from every platform provider at once, ending the round's
            // native updates.
            glocationManager.removeUpdates(this);
        }
    }
}
