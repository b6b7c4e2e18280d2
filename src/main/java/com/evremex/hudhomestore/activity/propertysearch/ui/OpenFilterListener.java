/*
 * Click handler for the filter button: it has the search fragment commit its typed text first,
 * then starts SearchFilterActivity for a result under request code 1.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import android.content.Intent;
import android.view.View;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.searchfilter.ui.SearchFilterActivity;

/**
 * When clicked, opens the search filter activity to allow user specific search filters.
 */
class OpenFilterListener implements View.OnClickListener {
    final PropertySearchActivity activity;

    OpenFilterListener(PropertySearchActivity parentActivity) {
        activity = parentActivity;
    }

    @Override
    public void onClick(View view) {
        // The cast assumes the layout holds a PropertySearchFragment under this id; without one
        // this is null and commitSearch throws.
        PropertySearchFragment searchFragment = (PropertySearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.property_search_fragment);
        // Store any search text
        searchFragment.commitSearch();

        // launch the activity
        Intent openFilterIntent;
        openFilterIntent = new Intent();
        openFilterIntent.setClass(activity, SearchFilterActivity.class);

        // CLEAR_TOP reuses an existing SearchFilterActivity in the task and drops any activities
        // above it.
        openFilterIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(openFilterIntent, 1);
    }
}
