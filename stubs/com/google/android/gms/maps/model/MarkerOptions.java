package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: a marker's place and title.
 */
public class MarkerOptions {
    public LatLng position;
    public String title;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
