// Stand-in for Google Play services maps (no served version fits both API forms the app calls:
// getMap() and getMapAsync(), MapsInitializer.initialize with and without a checked exception).
// Plain: no tiles are drawn; the map keeps the overlays and the camera that the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private boolean compassEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }
}
