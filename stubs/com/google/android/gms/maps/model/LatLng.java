// Stand-in for Google Play services maps (no served version fits both API forms the app calls:
// getMap() and getMapAsync(), MapsInitializer.initialize with and without a checked exception).
// Plain: no tiles are drawn; the map keeps the overlays and the camera that the app sets.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90, Math.min(90, latitude));
        double lng = ((longitude + 180) % 360 + 360) % 360 - 180;
        this.longitude = longitude == 180 ? 180 : lng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LatLng)) {
            return false;
        }
        LatLng other = (LatLng) o;
        return latitude == other.latitude && longitude == other.longitude;
    }

    @Override
    public int hashCode() {
        return Double.valueOf(latitude).hashCode() * 31 + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
