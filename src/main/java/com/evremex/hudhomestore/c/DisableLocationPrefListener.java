/*
 * Dialog button handler that stores "No" for the location preference, so onStart skips its checks
 * and isLocationUnavailable shows a toast instead of a dialog.
 */
package com.evremex.hudhomestore.c;

import android.content.DialogInterface;

import com.evremex.hudhomestore.R;

class DisableLocationPrefListener implements DialogInterface.OnClickListener {

    final LocationActivity activity;

    DisableLocationPrefListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.disableLocationPref(R.string.pref_enable_location);
    }
}
