/*
 * Fetches the next page of search results in the background and merges it into the fragment's list
 * on the main thread. doInBackground asks the parser for page currentPageLoaded + 1. onPostExecute
 * appends the returned properties and calls updateList, which advances the page count and sets the
 * footer. Any failure ends in onCancelled, which shows the full-screen error when the centre
 * progress is up and the load-more button otherwise.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.evremex.hudhomestore.activity.propertysearchresult.model.SearchResults;
import com.evremex.hudhomestore.activity.propertysearchresult.parser.SearchResultParser;
import com.evremex.hudhomestore.model.OfficeLocation;

import java.util.List;

class LoadPageTask extends AsyncTask<Void, Integer, SearchResults> {

    final SearchResultFragment fragment;

    LoadPageTask(SearchResultFragment searchResultFragment) {
        fragment = searchResultFragment;
    }

    @Override
    protected SearchResults doInBackground(Void... params) {
        return loadPage(params);
    }

    @Override
    protected void onPostExecute(SearchResults result) {
        showResult(result);
    }

    protected SearchResults loadPage(Void... params) {
        SearchResults searchResults = null;
        try {
            searchResults = SearchResultParser.searchProperties(fragment.activity, fragment.searchFilter, fragment.currentPageLoaded + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed request cancels the task and returns null, so the result path goes through
            // onCancelled.
            this.cancel(true);
        }
        return searchResults;
    }

    protected void showResult(SearchResults result) {
        // Before Honeycomb a cancelled task still reaches onPostExecute
        if (this.isCancelled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            onCancelled();
        } else {
            try {
                fragment.searchResult = result;
                // A null result throws here and is handled by the catch below like any other
                // failure.
                for (OfficeLocation officeLocation : (List<OfficeLocation>) fragment.searchResult.getProperties()) {
                    fragment.properties.add(officeLocation);
                }
                fragment.updateList();
                // The centre progress is shown for first-page loads; later pages use the footer
                // spinner instead.
                if (fragment.progressContainer.getVisibility() == View.VISIBLE)
                    fragment.fadeOutProgress();
            } catch (Exception e) {
                e.printStackTrace();
                onCancelled();
            }
        }
    }

    @Override
    protected void onCancelled() {
        try {
            if (fragment.progressContainer.getVisibility() == View.VISIBLE)
                fragment.showError();
            else
                fragment.showLoadMoreButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
