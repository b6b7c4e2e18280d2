/*
 * Click listener that SearchResultActivity attaches to the view map button in onCreate. On a
 * click, it finds the result fragment by its "search_result" tag and asks it to open the map.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.view.View;

/**
 * Opens the map when the view map button is clicked.
 */
class ShowMapButtonListener implements View.OnClickListener {
    final SearchResultActivity activity;

    ShowMapButtonListener(SearchResultActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SearchResultFragment frag = (SearchResultFragment) activity.getSupportFragmentManager().findFragmentByTag("search_result");
        frag.openMap();
    }
}
