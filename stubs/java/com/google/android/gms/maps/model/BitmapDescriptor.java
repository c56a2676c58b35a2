// Stand-in for Google Maps (a renderer that needs Play services): a marker icon by resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;

    BitmapDescriptor(int resourceId) { this.resourceId = resourceId; }
}
