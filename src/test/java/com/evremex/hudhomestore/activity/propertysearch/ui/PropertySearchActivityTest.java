/*
 * Exercises the home search screen: its four menu items, and the suggestion list that appears once
 * three letters are typed. It also covers the nearby search, driven by a shadowed last known
 * location and the radius preference, and the dialog shown when every location provider is off.
 * The nearby helper relaunches home, taps Nearby and waits for a non-empty result subtitle. The
 * dialog helper idles the main looper before and after its click.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.activity.recents.ui.RecentsActivity;
import com.evremex.hudhomestore.activity.settings.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PropertySearchActivityTest extends AppTest {

    @Test
    public void menuOpensFavoritesRecentsHelpAndSettings() {
        PropertySearchActivity home = launchHome();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The test waits for all four menu items before invoking any of them, since the menu may
        // be filled after launch.
        waitFor(() -> toolbar.getMenu().size() == 4);

        assertMenuOpens(home, toolbar, R.id.ID_ACTION_FAVORITES, FavoritesActivity.class);
        assertMenuOpens(home, toolbar, R.id.ID_ACTION_RECENTS, RecentsActivity.class);
        assertMenuOpens(home, toolbar, R.id.ID_ACTION_HELP, HelpActivity.class);
        assertMenuOpens(home, toolbar, R.id.ID_ACTION_SETTINGS, SettingsActivity.class);
    }

    @Test
    public void threeLettersShowTheSuggestionsWithStatesByNameAndPickingOneEnablesGo() {
        PropertySearchActivity home = launchHome();
        EditText edit = home.findViewById(R.id.property_search_edit);
        ListView list = home.findViewById(android.R.id.list);
        View go = home.findViewById(R.id.home_button_go);

        type(edit, "Io");
        // Two letters are below the three-letter threshold, so the suggestion list stays hidden.
        assertEquals(View.GONE, list.getVisibility());
        type(edit, "Iow");
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("Iowa", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Go stays disabled while text is only typed; picking a suggestion is what enables it.
        assertFalse(go.isEnabled());

        pickSuggestion(home, "Iow", "Iowa");
        assertEquals("Iowa", edit.getText().toString());
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(go.isEnabled());
    }

    @Test
    public void nearbyFindsTheListingsWithinTheRadiusSetInSettings() {
        LocationManager locations = locationManager();
        // A GPS fix at the given latitude and longitude, timestamped now, set as the provider's
        // last known location for the nearby search.
        Location desMoines = new Location(LocationManager.GPS_PROVIDER);
        desMoines.setLatitude(41.5868);
        desMoines.setLongitude(-93.6250);
        desMoines.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, desMoines);

        SearchResultActivity results = searchNearby();
        // With the radius in force before the preference is set, two listings are in range and
        // both load, giving 2 of 2.
        assertEquals("2 of 2", String.valueOf(results.getSupportActionBar().getSubtitle()));
        assertTrue(headerText(results).startsWith("Location: Nearby\n"));

        // commit writes synchronously, so the next search already reads the radius of 50 and finds
        // a third listing.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(results.getString(R.string.pref_radius_key), "50").commit();
        results = searchNearby();
        assertEquals("3 of 3", String.valueOf(results.getSupportActionBar().getSubtitle()));
    }

    @Test
    public void locationOffAsksToTurnItOnAndNoIsRemembered() {
        LocationManager locations = locationManager();
        // Both GPS and network providers are switched off, so no location provider is enabled when
        // home starts.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        // Yes opens the system's location settings
        PropertySearchActivity home = launchHome();
        clickOnLocationOffDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // No is remembered: no dialog on the next start, Nearby only toasts
        launchHome();
        clickOnLocationOffDialog(DialogInterface.BUTTON_NEGATIVE);
        // Reset clears the record of the latest dialog, so the null check below covers only the
        // third launch.
        ShadowAlertDialog.reset();
        home = launchHome();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        home.findViewById(R.id.home_button_nearby_search).performClick();
        assertEquals("Location services must be enabled to search nearby.", ShadowToast.getTextOfLatestToast());
        // With location off and No remembered, Nearby only shows a toast and starts no screen.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * performIdentifierAction returns whether the item was handled, and the started intent's
     * component must name the expected screen class.
     */
    private static void assertMenuOpens(PropertySearchActivity home, Toolbar toolbar, int item, Class<?> screen) {
        assertTrue(toolbar.getMenu().performIdentifierAction(item, 0));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
    }

    /**
     * Idling first lets the posted work that shows the dialog run. Idling after the click lets the
     * button's effect, such as starting the settings screen, run before the caller checks it.
     */
    private static void clickOnLocationOffDialog(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Location Services are Turned Off", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SearchResultActivity searchNearby() {
        PropertySearchActivity home = launchHome();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.home_button_nearby_search).performClick();
        // The search box reads "Current Location" as soon as Nearby is tapped, before the results
        // screen is taken.
        assertEquals("Current Location", ((EditText) home.findViewById(R.id.property_search_edit)).getText().toString());
        SearchResultActivity results = next(home);
        // Waiting for a non-empty subtitle keeps the caller's count check from running before the
        // results have arrived.
        waitFor(() -> results.getSupportActionBar().getSubtitle() != null
                && results.getSupportActionBar().getSubtitle().length() > 0);
        return results;
    }

    private static String headerText(SearchResultActivity results) {
        return ((TextView) results.findViewById(R.id.search_result_current_filter)).getText().toString();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
