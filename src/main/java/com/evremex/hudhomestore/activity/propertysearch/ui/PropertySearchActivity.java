/*
 * Home search screen. onCreate inflates home_search, sets the toolbar title, shrinks the logo on
 * low-density landscape screens, calls restoreLocation and buildApiClient, and wires the filter,
 * nearby and go buttons to listener objects that hold this activity. Those listeners call back
 * into searchCurrentLocation and write the package-visible ignoreOrientation flag, which this
 * class also sets before opening results or recents and keeps across recreation. Both search paths
 * give SearchResultActivity a SearchFilter under the same bundle keys. The options menu opens
 * favorites, recents, help and settings; checkConnection and setSearchEnabled report connectivity
 * and toggle the go button.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.activity.recents.ui.RecentsActivity;
import com.evremex.hudhomestore.activity.settings.ui.SettingsActivity;
import com.evremex.hudhomestore.activity.settings.ui.SettingsPreferenceActivity;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.c.LocationActivity;
import com.evremex.hudhomestore.c.ToggleCallback;

/**
 * This activity loads the fragment that displays the search box.
 */
public class PropertySearchActivity extends LocationActivity implements ToggleCallback
{
    /**
     * Set true here by searchCurrentLocation and the recents entry, and by SearchClickListener;
     * other code reads and writes it through isIgnoreOrientation and setIgnoreOrientation.
     */
    boolean ignoreOrientation = false;

    @Override
    public boolean isIgnoreOrientation() {
        return ignoreOrientation;
    }

    @Override
    public void setIgnoreOrientation(boolean enabled) {
        ignoreOrientation = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a first start, so the flag keeps its default of false.
        if (savedInstanceState != null) {
            ignoreOrientation = savedInstanceState.getBoolean("IgnoreOrientation");
        }

        // Set the view
        setContentView(R.layout.home_search);

        // The layout may lack a toolbar, in which case setSupportActionBar(toolbar) is skipped.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setTitle(R.string.property_search_title);

        // scaleLogoForSmallScreen and setupButtons look up views by id, so they must run after
        // setContentView.
        scaleLogoForSmallScreen();
        restoreLocation(savedInstanceState);
        buildApiClient();
        setupButtons();
    }

    /**
     * Keeps the orientation flag when the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IgnoreOrientation", ignoreOrientation);
    }

    /**
     * Shrinks the logo in landscape on screens of high density or below.
     */
    private void scaleLogoForSmallScreen() {
        int densityDpi = AppUtils.getScreenDensity(this);

        // Only landscape at DENSITY_HIGH or lower is scaled; portrait or denser screens keep the
        // logo as laid out.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) && (densityDpi <= DisplayMetrics.DENSITY_HIGH)) {
            ImageView logoImg = (ImageView) findViewById(R.id.home_logo_image);
            Drawable img = logoImg.getDrawable();
            // The cast requires the logo drawable to be a BitmapDrawable.
            Bitmap scaledLogo = ((BitmapDrawable) img).getBitmap();
            // Both sides shrink to 75 percent and are truncated: a 401 by 200 bitmap becomes 300
            // by 150, with filtering on.
            scaledLogo = Bitmap.createScaledBitmap(scaledLogo, (int) (scaledLogo.getWidth() * .75f), (int) (scaledLogo.getHeight() * .75f), true);
            logoImg.setImageBitmap(scaledLogo);
            // Lets the ImageView fit its bounds to the new bitmap's aspect ratio.
            logoImg.setAdjustViewBounds(true);
            logoImg.invalidate();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Get tracker.
        Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();

        t.setScreenName("Home Screen");

        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Clearing the name after the hit keeps later hits on the shared tracker from carrying the
        // home screen name.
        t.setScreenName(null);
    }

    /**
     * Each listener keeps a reference to this activity and calls back into it when clicked.
     */
    void setupButtons() {
        // Initialize the filter button event
        Button filterButton = (Button) findViewById(R.id.home_button_filter);
        filterButton.setOnClickListener(new OpenFilterListener(this));

        // Initialize the nearby button to allow a user to initiate a search based on their current location
        Button nearbyButton = (Button) findViewById(R.id.home_button_nearby_search);
        nearbyButton.setOnClickListener(new NearbyClickListener(this));

        // Initialize the search button to execute the propertysearch
        Button searchButton = (Button) findViewById(R.id.home_button_go);
        searchButton.setOnClickListener(new SearchClickListener(this));
    }

    /**
     * Execute search based on Latitude and Longitude.
     */
    final void searchCurrentLocation() {
        // Callers check isLocationUnavailable() first; this method does not check it itself.
        EditText searchEdit = (EditText) findViewById(R.id.property_search_edit);

        searchEdit.setText("Current Location");

        ignoreOrientation = true;

        // searchProperties sends these coordinates only when both are non-zero; otherwise it falls
        // back to the filter's keyword or location.
        SearchFilter sFilter = new SearchFilter();
        sFilter.setLongitude(getLongitude());
        sFilter.setLatitude(getLatitude());
        sFilter.loadFromPreferences(this);

        Intent startSearchIntent = new Intent();
        startSearchIntent.setClass(this, SearchResultActivity.class);
        Bundle bundle = new Bundle();
        // The keys PropertySearchFilter and IsFromHome match those SearchClickListener uses, so
        // both search paths pass SearchResultActivity the same bundle shape.
        bundle.putSerializable("PropertySearchFilter", sFilter);
        bundle.putBoolean("IsFromHome", true);
        startSearchIntent.putExtras(bundle);
        startActivity(startSearchIntent);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.property_search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handled ids return true and any other id goes to the superclass; of these entries, only
        // recents sets ignoreOrientation.
        switch (item.getItemId()) {
        case R.id.ID_ACTION_FAVORITES:
            Intent faviIntent = new Intent();
            faviIntent.setClass(this, FavoritesActivity.class);
            startActivity(faviIntent);
            return true;
        case R.id.ID_ACTION_RECENTS:
            ignoreOrientation = true;
            Intent recentIntent = new Intent();
            recentIntent.setClass(this, RecentsActivity.class);
            startActivity(recentIntent);
            return true;
        case R.id.ID_ACTION_HELP:
        {
            Intent helpIntent = new Intent();
            helpIntent.setClass(this, HelpActivity.class);
            startActivity(helpIntent);
        }
            return true;
        case R.id.ID_ACTION_SETTINGS:
            Intent settingsIntent = new Intent();
            // Below API level 11, SettingsPreferenceActivity is opened instead of
            // SettingsActivity.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                settingsIntent.setClass(this, SettingsPreferenceActivity.class);
            } else {
                settingsIntent.setClass(this, SettingsActivity.class);
            }
            startActivity(settingsIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean checkConnection(boolean showErrorDialog) {
        // True only when ApiClient reports the device online; when offline with showErrorDialog
        // false, it returns false and shows nothing.
        boolean resultValue = false;

        if (ApiClient.isOffline(this)) {
            // Nearby search requires a connection, so an error message is shown
            if (showErrorDialog) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_msg_no_connection), Toast.LENGTH_SHORT).show();
            }
        } else {
            resultValue = true;
        }

        return resultValue;
    }

    @Override
    public void setSearchEnabled(boolean enable) {
        // Assumes the layout has the go button under this id; passing false makes the button
        // ignore clicks.
        Button searchButton = (Button) findViewById(R.id.home_button_go);
        searchButton.setEnabled(enable);
    }
}
