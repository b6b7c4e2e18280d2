/*
 * Forwards a tap on the loading-error text to the fragment's retryLoad, so the first page is
 * requested again.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.view.View;

class RetryListener implements View.OnClickListener {

    final SearchResultFragment fragment;

    RetryListener(SearchResultFragment searchResultFragment) {
        fragment = searchResultFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.retryLoad();
    }


}
