/*
 * Click handler for the go button. It reads the search fragment's state and either starts a
 * current-location search through the activity, or, when the typed text matches a saved location,
 * records it as recent, hides the keyboard and suggestion list, and opens SearchResultActivity
 * with a keyword filter. When neither case holds, the click does nothing.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.AppUtils;

/**
 * Performs search when triggered
 */
class SearchClickListener implements View.OnClickListener {
    final PropertySearchActivity activity;

    SearchClickListener(PropertySearchActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the layout holds a PropertySearchFragment under this id.
        PropertySearchFragment searchFragment = (PropertySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.property_search_fragment);
        SearchFilter pFilter;

        if (searchFragment.isCurrentLocationSearch()) {// Regular location-based search
            // Even a current-location search is skipped while isLocationUnavailable() returns
            // true.
            if (!activity.isLocationUnavailable()) {
                activity.searchCurrentLocation();
            }
        } else if (searchFragment.matchesSavedLocation()) {
            activity.ignoreOrientation = true;

            // Save the search text
            searchFragment.saveRecentLocation();
            AppUtils.hideKeyboard(searchFragment.getView());

            // Hide the suggestion dropdown
            searchFragment.getListView().setVisibility(View.GONE);

            searchFragment.getSearchEditText().clearFocus();

            pFilter = new SearchFilter();
            // Without both coordinates set, searchProperties sends a non-empty keyword as
            // propertyLocation.
            pFilter.setKeyword(searchFragment.getSearchText());
            pFilter.loadFromPreferences(activity);

            Intent startSearchIntent = new Intent();
            startSearchIntent.setClass(activity, SearchResultActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("PropertySearchFilter", pFilter);
            // Same keys as searchCurrentLocation, so SearchResultActivity reads one bundle shape.
            bundle.putBoolean("IsFromHome", true);
            startSearchIntent.putExtras(bundle);
            activity.startActivity(startSearchIntent);
        }
    }
}
