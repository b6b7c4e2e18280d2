/*
 * Hosts the search filter screen: a search fragment, a price range fragment and a filter items
 * fragment, plus reset and search buttons whose listeners reach into this activity's
 * package-private fields and methods. The fragments keep filter choices in shared preferences.
 * This activity saves them on pause unless a search has just started, because the search listener
 * has already saved them itself. ignoreOrientation is carried across recreation in the saved state
 * under "IgnoreOrientation". searchClicked is a one-shot flag that the next onPause clears. The
 * options menu opens the favorites, recents, settings and help screens, or fills in the current
 * location.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.favorites.ui.FavoritesActivity;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.recents.ui.RecentsActivity;
import com.evremex.hudhomestore.activity.settings.ui.SettingsActivity;
import com.evremex.hudhomestore.activity.settings.ui.SettingsPreferenceActivity;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.LocationActivity;
import com.evremex.hudhomestore.c.ToggleCallback;

/**
 * Main Filter screen activity
 */
public class SearchFilterActivity extends LocationActivity implements ToggleCallback {
    /*
     * Preserve ignoreOrientation state when process is killed by Android
     */
    boolean ignoreOrientation = false;
    @Override
    public boolean isIgnoreOrientation() {
        return ignoreOrientation;
    }

    @Override
    public void setIgnoreOrientation(boolean enable) {
        ignoreOrientation = enable;
    }

    /**
     * SearchClickListener sets this just before it starts the results screen, and onPause consumes
     * it once. It is not kept in the saved state, so after recreation it starts false.
     */
    boolean searchClicked = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only ignoreOrientation is read here; the same bundle is passed on to restoreLocation
        // below.
        if (savedInstanceState != null)
        	ignoreOrientation = savedInstanceState.getBoolean("IgnoreOrientation");

        // The layout must be set before the toolbar lookup and bindButtons, because both find
        // views in it.
        setContentView(R.layout.search_filter);
        
        android.support.v7.widget.Toolbar mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) 
            setSupportActionBar(mToolbar);
        
        restoreLocation(savedInstanceState);
        buildApiClient();
        bindButtons();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        outState.putBoolean("IgnoreOrientation", ignoreOrientation);
    }
    

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// This saves the filter choices whenever the screen is left for any reason other than a
		// started search. After a search they are already saved, so the flag is just reset for the
		// next pause.
		if (!searchClicked)
			saveFragmentPreferences();
		else
			searchClicked = false;
	}
	
	@Override
	public void onStart() {
		super.onStart();
    	Tracker t = ((HUDHomestoreApp)SearchFilterActivity.this.getApplication()).getTracker();
        t.setScreenName("Search Filter");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Clears the screen name after the hit is sent, so later hits from the same tracker do not
        // carry "Search Filter".
        t.setScreenName(null); 
	}
	
	void bindButtons() {
        ((Button)findViewById(R.id.filter_button_reset)).setOnClickListener(new ResetClickListener(this));
        ((Button)findViewById(R.id.filter_button_search_homes)).setOnClickListener(new SearchClickListener(this));
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
    	Intent intent;
        switch (item.getItemId()) {
            case R.id.ID_ACTION_FAVORITES:
                intent = new Intent();
                intent.setClass(this, FavoritesActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ID_ACTION_RECENTS:
            	// Of the menu actions, only recents sets ignoreOrientation before leaving.
            	ignoreOrientation = true;
                intent = new Intent();
                intent.setClass(this, RecentsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.ID_ACTION_CURRENT_LOCATION:
                useCurrentLocation();
                break;
            case R.id.ID_ACTION_SETTINGS:
                intent = new Intent();
                // Before Honeycomb (API 11) the preference-activity screen is used;
                // SettingsActivity targets Honeycomb and later.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                    intent.setClass(this, SettingsPreferenceActivity.class);
                else
                    intent.setClass(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.ID_ACTION_HELP:
                intent = new Intent();
                intent.setClass(this, HelpActivity.class);
                startActivity(intent);
                break;
            default:
                // Unknown items go to the superclass, and its result becomes the return value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

	@Override
	public boolean checkConnection(boolean showErrorMessage) {
		// Returns true when online. When offline it returns false and shows a short toast only if
		// showErrorMessage is true.
		boolean ok = true;
        if (ApiClient.isOffline(this)) {
            ok = false;
            if (showErrorMessage) {
                Toast toast = Toast.makeText(getApplicationContext(), 
                        this.getResources().getString(R.string.error_msg_no_connection), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return ok;
	}
	
	/**
	 * Saves both fragments' preferences.
	 * SearchFilter.loadFromPreferences reads them afterwards, so this must run before a filter is
	 * built.
	 */
	final void saveFragmentPreferences() {
		// If either fragment is not attached, the lookup returns null and the savePreferences call
		// throws a NullPointerException.
		FilterPriceRangeFragment frgPrice = 
        		(FilterPriceRangeFragment)getSupportFragmentManager().findFragmentById(R.id.filter_price_range_fragment);
		frgPrice.savePreferences();
        
        FilterItemsFragment frgItems = 
        		(FilterItemsFragment)getSupportFragmentManager().findFragmentById(R.id.filter_items_fragment);
        frgItems.savePreferences();
	}
	
	@Override
	public void setSearchEnabled(boolean enable) {
	    // Only the search-homes button changes; the reset button stays usable.
	    findViewById(R.id.filter_button_search_homes).setEnabled(enable);
	}
	
	private void useCurrentLocation() {
		EditText edit = (EditText)findViewById(R.id.filter_search_edit);
		// This only fills the search box; no search starts until the search button is pressed.
		edit.setText("Current Location");
	}

    @Override
    public void onBackPressed() {
        // Return to the search screen instead of leaving the app
        Intent intent = new Intent();
        // Because super.onBackPressed is not called, this activity does not finish on its own. If
        // a search screen sits lower in the task, CLEAR_TOP closes everything above it, this
        // screen included.
        intent.setClass(this, PropertySearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
