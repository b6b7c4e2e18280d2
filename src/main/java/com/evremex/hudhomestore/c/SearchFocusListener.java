package com.evremex.hudhomestore.c;

import android.view.View;
import android.widget.EditText;

import java.util.Locale;

// Focus listener
class SearchFocusListener implements View.OnFocusChangeListener {

    private final LocationSearchFragment fragment;

    SearchFocusListener(LocationSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // implement event
        if (hasFocus) {
            // Reads the field itself rather than fragment.searchText, so the check reflects what
            // is shown when focus arrives.
            String heldText = ((EditText) v).getText().toString();

            // determine case
            if (heldText.equalsIgnoreCase("Current Location")) {
                // allow search
                fragment.callbacks.setSearchEnabled(true);
                fragment.searchEnabled = true;
            }
            else if (heldText.trim().length() >= 3) {

                // determine if the search text is in the cache
                if (fragment.locationCache.size() > 0
                        && fragment.locationCache.containsKey(heldText
                        .toUpperCase(Locale.US))) {
                    fragment.applyCachedResults();
                }
                else {
                    // request data from server
                    if (fragment.callbacks.checkConnection(true)){
                        // Same rules as the text watcher: three trimmed characters, then the
                        // cache, then a fetch only when checkConnection(true) agrees.
                        fragment.fetchTask = new LocationFetchTask(fragment, heldText);
                        fragment.fetchTask.execute();
                    }
                }
            }
            else{
                // update the search display
                fragment.getListView().setVisibility(View.GONE);
            }
        }
        else {
            // update the search results display
            fragment.getListView().setVisibility(View.GONE);
        }
    }
}
