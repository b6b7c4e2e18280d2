/*
 * Dialog button handler that stores "No" for the GPS preference, so onStart no longer calls
 * checkGpsEnabled and the GPS prompt does not show again.
 */
package com.evremex.hudhomestore.c;

import android.content.DialogInterface;

import com.evremex.hudhomestore.R;

class DisableGpsPrefListener implements DialogInterface.OnClickListener {

    final LocationActivity activity;

    DisableGpsPrefListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.disableLocationPref(R.string.pref_enable_gps);
    }
}
