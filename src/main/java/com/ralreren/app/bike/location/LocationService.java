/*
 * A started and bound service that owns one AMap client and keeps the latest successful fix. Each
 * start command reads a mode. MODE_FAST_ALL runs high-accuracy updates every 2 seconds,
 * MODE_FAST_GPS runs device-sensor updates every 2 seconds, MODE_ONCE asks for one high-accuracy
 * fix, and MODE_NORMAL leaves the client stopped. Successful results are stored in location and
 * sent to every listener registered through the Binder that onBind returns.
 */
package com.ralreren.app.bike.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService extends Service implements AMapLocationListener {

    /**
     * Update interval in milliseconds for the two fast modes: one update every 2 seconds.
     */
    private static final long LOCATION_PERIOD = 2000;
    private static final String TAG = "LocationService";
    /**
     * These values match the "mode" intent extra, and a missing extra reads as 1, which is
     * MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_FAST_ALL = 2;
    public static final int MODE_FAST_GPS = 3;
    public static final int MODE_ONCE = 4;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private AMapLocation location;
    private int currentMode = LocationService.MODE_NORMAL;
    private List<LocationListener> locationListeners = new ArrayList<>();

    public LocationService() {

    }

    /**
     * Declared abstract so LocationManager can cast the IBinder it receives and call these methods
     * on the local instance.
     */
    public abstract static class Binder extends android.os.Binder {
        public abstract void registerLocationListener(LocationListener listener);

        public abstract void unregisterLocationListener(LocationListener listener);

        public abstract AMapLocation getLocation();

        public abstract int getCurrentMode();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new anonymous instance, but all of them share this service's listener
        // list, location and mode.
        return new Binder() {

            @Override
            public void registerLocationListener(LocationListener listener) {
                // The contains check blocks duplicate registration, so each listener gets each fix
                // once.
                if (!locationListeners.contains(listener)) {
                    locationListeners.add(listener);
                }
            }

            @Override
            public void unregisterLocationListener(LocationListener listener) {
                if (locationListeners.contains(listener)) {
                    locationListeners.remove(listener);
                }
            }

            @Override
            public AMapLocation getLocation() {
                return location;
            }

            @Override
            public int getCurrentMode() {
                return currentMode;
            }
        };
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: ");
        locationClient = new AMapLocationClient(getApplicationContext());
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        initDefaultOption();
    }

    private void initDefaultOption() {
        // Resets once-only mode; the fast modes call this to undo a MODE_ONCE set by an earlier
        // start command.
        locationOption.setOnceLocation(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Relies on onCreate having created the client.
        locationClient.stopLocation();
        locationClient.onDestroy();
        locationClient = null;
        locationOption = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Unknown values fall through the switch; for example mode 7 is not MODE_NORMAL, so
            // the client restarts with the options from the previous mode.
            currentMode = intent.getIntExtra("mode", 1);
            Log.d(TAG, "onStartCommand: " + currentMode);
            // Stopping before reconfiguring means MODE_NORMAL leaves the client stopped and keeps
            // the last stored location.
            locationClient.stopLocation();
            switch (currentMode) {
                case MODE_FAST_ALL:
                    initDefaultOption();
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    locationOption.setInterval(LOCATION_PERIOD);
                    break;
                case MODE_FAST_GPS:
                    initDefaultOption();
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
                    locationOption.setInterval(LOCATION_PERIOD);
                    break;
                // MODE_ONCE does not reset the interval; it only switches to high accuracy and a
                // single fix.
                case MODE_ONCE:
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                    locationOption.setOnceLocation(true);
                    break;
            }
            if (currentMode != MODE_NORMAL) {
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }
        // If the process is killed, the service is restarted with the last intent, so the mode is
        // applied again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.d(TAG, "getErrorCode: " + aMapLocation.getErrorCode());
        // Error code 0 is success; failures are only logged and keep the previous location.
        if (aMapLocation.getErrorCode() == 0) {
            Log.d(TAG, "onLocationChanged: " + aMapLocation.getLatitude() + ":" + aMapLocation.getLongitude());
            location = aMapLocation;
            // Listeners are called from this AMap callback, on whatever thread the client uses for
            // it.
            for (LocationListener listener:locationListeners){
                listener.onLocation(aMapLocation);
            }
        }
    }
}
