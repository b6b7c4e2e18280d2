/*
 * Dismisses the dialog on any button click, ignoring which button was pressed.
 */
package com.evremex.hudhomestore.c;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
