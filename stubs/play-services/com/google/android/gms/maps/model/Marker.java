// Stand-in for Google Play services' map marker, which can't run here: a position and title on
// the map stand-in (GoogleMap), which draws it as a tappable view.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private final LatLng position;
    private final String title;

    /** Made by the map's addMarker, which lives in another package. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    /** Read by the map to place the marker's view. */
    public LatLng getPosition() {
        return position;
    }
}
