// Stand-in for Google Play services' camera update, which can't run here: where the map stand-in
// (GoogleMap) centres and how far it zooms.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
