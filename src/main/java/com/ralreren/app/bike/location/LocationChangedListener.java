/*
 * Receives each fix that LeLocationManager forwards, whether a platform Location or an AMap
 * result.
 */
package com.ralreren.app.bike.location;

import android.location.Location;

public interface LocationChangedListener {
    public void onLocationChanged(Location aMaplocation);
}
