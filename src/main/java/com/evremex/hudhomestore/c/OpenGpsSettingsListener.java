/*
 * Dialog button handler that opens the system location settings screen through the activity when
 * clicked.
 */
package com.evremex.hudhomestore.c;

import android.content.DialogInterface;

class OpenGpsSettingsListener implements DialogInterface.OnClickListener {

    final LocationActivity activity;

    OpenGpsSettingsListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openLocationSettings();
    }
}
