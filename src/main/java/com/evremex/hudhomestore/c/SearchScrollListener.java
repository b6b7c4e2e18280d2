/*
 * Hides the soft keyboard whenever the suggestion list's scroll state changes, so the keyboard is
 * out of the way while results are browsed.
 */
package com.evremex.hudhomestore.c;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

    private final LocationSearchFragment fragment;

    SearchScrollListener(LocationSearchFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Scroll positions are not needed; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppUtils.hideKeyboard(view);
    }

}
