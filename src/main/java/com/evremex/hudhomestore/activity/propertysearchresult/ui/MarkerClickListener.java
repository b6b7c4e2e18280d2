package com.evremex.hudhomestore.activity.propertysearchresult.ui;

/**
 * Remembers the index of the last clicked marker so it can be restored.
 * Implementation of GoogleMAP API
 */
class MarkerClickListener implements com.google.android.gms.maps.GoogleMap.OnMarkerClickListener {
    final MapSearchResultActivity activity;

    MarkerClickListener(MapSearchResultActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
        // Stores the index parsed from the marker title. There is no fallback here, so a title
        // that is not a number throws.
        activity.latestMarker = Integer.parseInt(marker.getTitle());
        return false;
    }
}
