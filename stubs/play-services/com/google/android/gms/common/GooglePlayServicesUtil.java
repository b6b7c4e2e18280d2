// Stand-in for Google Play services' error dialog helper, which can't run here: a plain dialog
// saying Play services is unavailable.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    // requestCode is unused: there is nothing to install, so no activity is started for a result.
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        // Its button only dismisses the dialog, while the real dialog offers to install or update
        // Play services.
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services unavailable")
                .setMessage("Google Play services is unavailable (error code " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
