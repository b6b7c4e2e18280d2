/*
 * Click handler for the nearby button: it asks PropertySearchActivity for a current-location
 * search, and does nothing while isLocationUnavailable() returns true.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import android.view.View;

/**
 * Attempts to search using the devices location
 */
class NearbyClickListener implements View.OnClickListener
{
    final PropertySearchActivity activity;

    NearbyClickListener(PropertySearchActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isLocationUnavailable()) {
            activity.searchCurrentLocation();
        }
    }
}
