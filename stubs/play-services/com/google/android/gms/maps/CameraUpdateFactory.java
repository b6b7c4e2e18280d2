// Stand-in for Google Play services' camera update factory, which can't run here: makes the
// CameraUpdate the map stand-in (GoogleMap) applies.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        // This works before Maps is initialized, unlike the real factory.
        return new CameraUpdate(target, zoom);
    }
}
