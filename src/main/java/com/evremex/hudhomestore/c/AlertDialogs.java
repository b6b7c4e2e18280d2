/*
 * Builds and shows a cancelable alert dialog from an optional title, an optional message and up to
 * two optional buttons. Nothing happens when the activity is already finishing. A button given no
 * listener gets a shared listener that only dismisses the dialog, and the message text is centred
 * once the dialog is shown.
 */
package com.evremex.hudhomestore.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

class AlertDialogs {

    /**
     * The dismissing listener keeps no state, so one static instance serves every dialog.
     */
    private static final DialogInterface.OnClickListener DEFAULT_LISTENER = new DismissClickListener();

    public static void showAlertDialog(Activity activity, String title, String message, String posBtnText, String negBtnText,
                                       DialogInterface.OnClickListener posClickListener, DialogInterface.OnClickListener negClickListener) {
        if (!activity.isFinishing()) {
            // Create and show the dialog
            AlertDialog.Builder alertBox = new AlertDialog.Builder(activity);
            if (title != null && title.length() > 0) {
                alertBox.setTitle(title);
            }
            if (message != null && message.length() > 0) {
                alertBox.setMessage(message);
            }
            alertBox.setCancelable(true);
            // Null or empty button text leaves that button out; for example posBtnText "OK" with
            // negBtnText "" gives a dialog with a single OK button.
            if (posBtnText != null && posBtnText.length() > 0) {
                alertBox.setPositiveButton(posBtnText, posClickListener == null ? DEFAULT_LISTENER : posClickListener);
            }
            if (negBtnText != null && negBtnText.length() > 0) {
                alertBox.setNegativeButton(negBtnText, negClickListener == null ? DEFAULT_LISTENER : negClickListener);
            }

            AlertDialog dialog = alertBox.show();

            // The message view is looked up only after show(), since the dialog's content views
            // exist from then on; the null check covers a dialog without one.
            TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
            if (messageView != null){
                messageView.setGravity(Gravity.CENTER);
            }
        }
    }
}
