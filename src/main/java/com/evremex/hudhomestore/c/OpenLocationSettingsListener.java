/*
 * Dialog button handler that opens the system location settings screen, the same screen that the
 * GPS prompt opens.
 */
package com.evremex.hudhomestore.c;

import android.content.DialogInterface;

class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

    final LocationActivity activity;

    OpenLocationSettingsListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openLocationSettings();
    }
}
