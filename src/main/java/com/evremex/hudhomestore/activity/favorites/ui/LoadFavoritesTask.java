/*
 * Fetches one page of favorites on a background thread using the fragment's shared request, then
 * hands the result to the fragment on the main thread. On success, the fragment merges the rows
 * and the full-screen progress fades out if visible. An error code or a failure shows the
 * full-screen error for a first page, or rolls the page back and shows the footer error otherwise.
 * The fragment must set requestParams, loadedCount and pageCount before calling execute.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.evremex.hudhomestore.activity.propertysearchresult.model.SearchResults;
import com.evremex.hudhomestore.activity.propertysearchresult.parser.SearchResultParser;

class LoadFavoritesTask extends AsyncTask<Void, Void, SearchResults> {
    final FavoritesFragment fragment;

    LoadFavoritesTask(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected SearchResults doInBackground(Void... params) {
        return fetchPropertyPage(params);
    }

    @Override
    protected void onPostExecute(SearchResults result) {
        applyResult(result);
    }

    protected SearchResults fetchPropertyPage(Void... params) {
        SearchResults searchResult = null;
        try {
            // Without a host activity no request is made; the task cancels itself and returns
            // null.
            if(fragment.favoritesActivity != null) {
                searchResult = SearchResultParser.searchProperties(
                        fragment.favoritesActivity, fragment.requestParams, 1);
            }
            else {
                cancel(true);
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            // A failed request cancels the task, so onCancelled's rollback runs in place of
            // onPostExecute.
            cancel(true);
        }
        return searchResult;
    }

    protected void applyResult(SearchResults searchResult) {
        // Before Honeycomb, a cancelled task is routed to onCancelled here; later releases apply
        // the result.
        if (isCancelled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            onCancelled();
        }
        else {
            try {
                fragment.searchResult = searchResult;
                // An error code of "0" means success. A null result throws here, is caught below
                // and handled as a cancellation.
                if (fragment.searchResult.getErrorCode().equals("0")) {
                    fragment.onPropertiesLoaded();
                    if (fragment.progressContainer.getVisibility() == View.VISIBLE) {
                        fragment.fadeOutProgress();
                    }
                }
                else {
                    // A visible progress container means this was the first page, so the error
                    // goes full screen; otherwise it goes in the footer, and the page is handed
                    // back so that "Load more" asks for it again.
                    if (fragment.progressContainer.getVisibility() == View.VISIBLE) {
                        fragment.showErrorState();
                    }
                    else {
                        fragment.loadedCount -= fragment.pageCount;
                        fragment.pageCount = 0;
                        fragment.showFooterError();
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
                onCancelled();
            }
        }
    }

    @Override
    protected void onCancelled() {
        try {
            // Performs the same rollback as an error response; any exception thrown here is
            // printed and swallowed.
            if (fragment.progressContainer.getVisibility() == View.VISIBLE) {
                fragment.showErrorState();
            }
            else {
                fragment.loadedCount -= fragment.pageCount;
                fragment.pageCount = 0;
                fragment.showFooterError();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
