// Stand-in for Google Play services maps (no served version fits both API forms the app calls:
// getMap() and getMapAsync(), MapsInitializer.initialize with and without a checked exception).
// Plain: no tiles are drawn; the map keeps the overlays and the camera that the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    /** Centres on the bounds; the zoom is left as it is (-1). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds.getCenter(), -1);
    }
}
