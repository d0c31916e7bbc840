package com.amap.api.location;

import android.content.Context;

/**
 * Stand-in for the AMap location SDK 1.x's LocationManagerProxy (no served version has it). The
 * served 2.x+ jar's AMapLocationClient does the work: requestLocationData starts it (one fix when
 * minTime is -1, else one every minTime ms) and hands its fixes to the listener; removeUpdates
 * stops it, destroy releases it.
 */
public class LocationManagerProxy {

    private final Context mContext;
    private AMapLocationClient mClient;

    private LocationManagerProxy(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
                                    AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (minTime < 0) {
            option.setOnceLocation(true);
        } else {
            option.setInterval(minTime);
        }
        mClient = new AMapLocationClient(mContext);
        mClient.setLocationOption(option);
        mClient.setLocationListener(listener);
        mClient.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        if (mClient != null) {
            mClient.unRegisterLocationListener(listener);
            mClient.stopLocation();
        }
    }

    public void destroy() {
        if (mClient != null) {
            mClient.onDestroy();
            mClient = null;
        }
    }
}
