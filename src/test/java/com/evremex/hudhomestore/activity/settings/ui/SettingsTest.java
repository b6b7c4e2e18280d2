/*
 * Opens Settings from the home screen's menu and picks the fourth entry of the search radius
 * dialog. It then checks that the value stored in the default SharedPreferences under the radius
 * key is the bare number, not the label shown.
 */
package com.evremex.hudhomestore.activity.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class SettingsTest extends AppTest {

    @Test
    public void radiusPreferenceStoresTheChosenRadiusInDefaultPreferences() {
        PropertySearchActivity home = launchHome();
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_SETTINGS);
        SettingsActivity settings = next(home);
        // Idling lets the preference list lay out its rows before the first row's title is read.
        shadowOf(Looper.getMainLooper()).idle();

        ListView prefs = settings.findViewById(android.R.id.list);
        TextView title = prefs.getChildAt(0).findViewById(android.R.id.title);
        assertEquals("Search radius", title.getText().toString());
        prefs.performItemClick(prefs.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // A frame passes, so the dialog is drawn (and attached) before its choice is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ListView choices = dialog.getListView();
        // Position 3 is labelled "50 miles", while the stored value asserted at the end is "50".
        assertEquals("50 miles", choices.getItemAtPosition(3));
        choices.performItemClick(choices.getChildAt(3), 3, 3);
        // Waiting until the dialog is gone gives the click's handling time to run before the
        // stored value is read.
        waitFor(() -> !dialog.isShowing());

        assertEquals("50", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString(settings.getString(R.string.pref_radius_key), null));
    }
}
