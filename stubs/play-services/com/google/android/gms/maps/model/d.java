// Stand-in for Google Play services' map marker, which can't run here: a position and title on
// the map stand-in (c), which draws it as a tappable view.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.c;

public final class d {
    private final c map;
    private final LatLng position;
    private final String title;

    /** Made by the map's a(MarkerOptions), which lives in another package. */
    public d(c map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
    }

    public String a() {
        return title;
    }

    /** Shows this marker's info window. */
    public void b() {
        map.showInfoWindow(this);
    }

    /** Read by the map to place the marker's view. */
    public LatLng getPosition() {
        return position;
    }
}
