/*
 * Starts the next page load when the list is scrolled down to its footer row. The fragment's
 * loadingMore flag allows only one load at a time and blocks loads once all results are in.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener {

    final SearchResultFragment fragment;

    LoadMoreScrollListener(SearchResultFragment searchResultFragment) {
        this.fragment = searchResultFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        // Visible range reaching the footer (header + properties + footer) triggers the next page
        if (!fragment.loadingMore && fragment.properties.size() > 0) {
            // i is the first visible position and i2 the visible count; with 20 properties there
            // are 22 rows, so 15 + 7 = 22 means the footer is on screen.
            if (i + i2 == fragment.properties.size() + 2) {
                if (!fragment.checkConnection(false)) {
                    // Set before execute so that scroll callbacks during the load are ignored.
                    fragment.loadingMore = true;
                    fragment.showFooterLoading();
                    fragment.loadTask = new LoadPageTask(fragment);
                    fragment.loadTask.execute();
                }
            }
        }


    }

}
