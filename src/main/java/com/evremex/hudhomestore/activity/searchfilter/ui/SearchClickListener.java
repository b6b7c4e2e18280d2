/*
 * Handles the search button by building a SearchFilter and opening the results screen with it.
 * There are two paths: a current-location search, which needs an available location and fills in
 * the coordinates, and a keyword search, which runs only when the search fragment reports a match
 * with a saved location. Both paths set ignoreOrientation and searchClicked on the activity before
 * starting. Both pass the filter as a serializable extra under "PropertySearchFilter" with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.AppUtils;

class SearchClickListener implements View.OnClickListener {
	final SearchFilterActivity activity;
	SearchClickListener(SearchFilterActivity act) {
		activity = act;
	}
	@Override
	public void onClick(View v) {
		// Saves the fragment preferences before loadFromPreferences reads them below.
		// A search that starts sets searchClicked, which stops onPause from saving them again.
		activity.saveFragmentPreferences();
        FilterSearchFragment frg = 
        		(FilterSearchFragment)activity.getSupportFragmentManager().findFragmentById(R.id.filter_search_fragment);
        if (frg.isCurrentLocationSearch()) {
        	// With no location available nothing starts and searchClicked stays false, so the next
        	// onPause saves preferences again.
        	if (!activity.isLocationUnavailable()) {
                AppUtils.saveLatestSearch(activity, "Current Location");
            	activity.ignoreOrientation = true;
            	activity.searchClicked = true;
	        	SearchFilter filter = new SearchFilter();
	        	filter.setLongitude(activity.getLongitude());
	        	filter.setLatitude(activity.getLatitude());
	        	// The coordinates are set first, and loadFromPreferences leaves them as they are,
	        	// so both survive.
	        	filter.loadFromPreferences(activity);
	        	Intent intent = new Intent();
	        	intent.setClass(activity, SearchResultActivity.class);
	        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        	Bundle bundle = new Bundle();
	        	bundle.putSerializable("PropertySearchFilter", filter);
	        	intent.putExtras(bundle);
	        	activity.startActivity(intent);
        	}
        } 
        else if (frg.matchesSavedLocation()) {
        	activity.ignoreOrientation = true;
        	activity.searchClicked = true;
            frg.saveRecentLocation();
            AppUtils.hideKeyboard(frg.getView());
        	SearchFilter filter = new SearchFilter();
        	// The keyword path sends the raw search text, and latitude and longitude stay at 0.
        	filter.setKeyword(frg.getSearchText());
        	filter.loadFromPreferences(activity);
        	Intent intent = new Intent();
        	intent.setClass(activity, SearchResultActivity.class);
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	Bundle bundle = new Bundle();
        	bundle.putSerializable("PropertySearchFilter", filter);
        	intent.putExtras(bundle);
        	activity.startActivity(intent);
        }
    }
}
