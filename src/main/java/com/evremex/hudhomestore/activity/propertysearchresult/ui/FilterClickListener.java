/*
 * Forwards a tap on the list's empty view to the fragment so that it opens the filter screen.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.view.View;

class FilterClickListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    FilterClickListener(SearchResultFragment searchResultFragment) {
        fragment = searchResultFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openFilter();
    }

}
