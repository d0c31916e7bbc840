/*
 * Receives each successful AMap fix that LocationService sends to registered listeners.
 */
package com.ralreren.app.bike.location;

import com.amap.api.location.AMapLocation;

public interface LocationListener {
    void onLocation(AMapLocation aMapLocation);
}
