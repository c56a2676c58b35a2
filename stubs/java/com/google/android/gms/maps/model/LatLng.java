// Stand-in for Google Maps (a renderer that needs Play services): a point.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Kept as given, unlike the real LatLng, which clamps latitude to ±90 and wraps longitude into
     * -180 to 180.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
