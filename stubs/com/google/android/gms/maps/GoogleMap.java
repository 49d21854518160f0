package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: it keeps the markers and the camera it is given, and draws
 * nothing.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraUpdate camera;

    public void setMapType(int type) {
    }

    public void clear() {
        markers.clear();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
