// Stand-in for Google Maps (a renderer that needs Play services): draws nothing, records the
// markers added and the camera it was moved to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;

    public MarkerOptions addMarker(MarkerOptions options) {
        markers.add(options);
        return options;
    }

    /**
     * Set at once, without animation.
     */
    public void animateCamera(CameraUpdate update) { camera = update; }

    public List<MarkerOptions> getMarkers() { return markers; }

    public CameraUpdate getCamera() { return camera; }
}
