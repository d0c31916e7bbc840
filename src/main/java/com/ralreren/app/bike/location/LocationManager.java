/*
 * A shared, lazily created client of LocationService. Constructing it starts the service and binds
 * to it. Listener registration and queries go through the Binder that onServiceConnected supplies.
 * Until that callback runs, and after stopLocationService, binder is null: registrations are
 * dropped, getLocation returns null and getCurrentMode reports MODE_NORMAL. setMode sends a new
 * start intent carrying the mode. stopLocationService clears the singleton, so the next
 * fromApplication call builds a new instance that starts and binds again.
 */
package com.ralreren.app.bike.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.ralreren.app.bike.RalrerenBike;

public class LocationManager implements ServiceConnection {

    public static LocationManager locationManager;

    private LocationService.Binder binder;
    private boolean mBound;
    private Intent mService;
    private Context mContext;

    public static synchronized LocationManager fromApplication() {

        if (locationManager == null) {
            locationManager = new LocationManager(RalrerenBike.getInstance());
        }
        return locationManager;
    }

    private LocationManager(Context context) {
        mContext = context;
        mService = new Intent(context, LocationService.class);
        context.startService(mService);
        // mBound records whether binding succeeded; stopLocationService calls unbindService only
        // when it is true.
        mBound = context.bindService(mService, this, Context.BIND_AUTO_CREATE);
    }

    public void setMode(int mode) {
        mService = new Intent(mContext, LocationService.class);
        // LocationService reads this "mode" extra in onStartCommand to switch its AMap settings.
        mService.putExtra("mode", mode);
        mContext.startService(mService);
    }

    public void stopLocationService() {
        if (mService != null && mContext != null) {
            // Uses the same class lock as fromApplication, and clears the field only if it still
            // refers to this instance.
            synchronized (LocationManager.class) {
                if (locationManager == this) {
                    locationManager = null;
                }
            }
            if (mBound) {
                mContext.unbindService(this);
                mBound = false;
            }
            binder = null;
            mContext.stopService(mService);
        }
    }

    public void registerLocationListener(LocationListener observer) {
        // Before onServiceConnected runs, the observer is dropped without notice and is never
        // registered later.
        if (binder != null) {
            binder.registerLocationListener(observer);
        }
    }

    public void unregisterLocationListener(LocationListener observer) {
        if (binder != null) {
            binder.unregisterLocationListener(observer);
        }
    }

    public AMapLocation getLocation() {
        return binder != null ? binder.getLocation() : null;
    }

    public int getCurrentMode() {
        // Falls back to MODE_NORMAL while unbound, even if a different mode was set with setMode.
        return binder != null ? binder.getCurrentMode() : LocationService.MODE_NORMAL;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast works because LocationService.onBind returns a LocationService.Binder subclass,
        // which only holds for an in-process service.
        binder = (LocationService.Binder) iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
