// Stand-in for Google Play services maps (no served version fits both API forms the app calls:
// getMap() and getMapAsync(), MapsInitializer.initialize with and without a checked exception).
// Plain: no tiles are drawn; the map keeps the overlays and the camera that the app sets.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
