// Stand-in for Google Play services' marker options, which can't run here: the position and
// title a new Marker is made with.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    // Read by the marker's constructor.
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
