// Stand-in for Google Play services' camera update factory, which can't run here: makes the
// CameraUpdate the map stand-in (c) applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class b {
    private b() {
    }

    public static CameraUpdate a(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom);
    }
}
