/*
 * Fetches the next page when the footer scrolls into view, provided allLoaded is false and at
 * least one row is already shown. It shares the fragment's paging fields and follows the same
 * start sequence as a tap on the footer.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.widget.AbsListView;

final class LoadMoreScrollListener implements AbsListView.OnScrollListener {
    final FavoritesFragment fragment;

    LoadMoreScrollListener(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (!fragment.allLoaded && fragment.propertyList != null && fragment.favoriteCases != null && fragment.propertyList.size() > 0) {
            // The footer is in view when the visible span ends at the row count plus one. Example:
            // with 20 rows, a first visible position of 12 and 9 visible gives 21, so positions 12
            // to 20 are showing and 20 is the footer.
            if (firstVisibleItem + visibleItemCount == fragment.propertyList.size() + 1) {
                if (!fragment.handleNoConnection(false)) {
                    fragment.pageCount = fragment.prepareNextPage();
                    if (fragment.pageCount > 0) {
                        // Setting allLoaded blocks repeated triggers while the fetch runs. A
                        // failed fetch leaves it true, so only a tap on the footer retries.
                        fragment.allLoaded = true;
                        fragment.loadedCount += fragment.pageCount;
                        fragment.showFooterLoading();
                        fragment.loadTask = new LoadFavoritesTask(fragment);
                        fragment.loadTask.execute();
                    }
                }
            }
        }
    }
}
