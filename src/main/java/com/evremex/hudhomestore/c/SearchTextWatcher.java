/*
 * Reacts to edits in the location field by copying the text into the fragment's searchText. It
 * then enables search for "Current Location", shows cached suggestions, or starts a
 * LocationFetchTask once the trimmed text has three or more characters. Edits the fragment makes
 * itself are skipped through its ignoreTextChange flag.
 */
package com.evremex.hudhomestore.c;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.util.Locale;

class SearchTextWatcher implements TextWatcher {

    private final LocationSearchFragment fragment;

    SearchTextWatcher(LocationSearchFragment fragment) {
        this.fragment = fragment;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // searchText is updated even for skipped changes, so the fragment always holds the field's
        // current text.
        fragment.searchText = s.toString();

        // don't process this change if it is programmatically generated; reset the flag instead
        if (fragment.ignoreTextChange) {
            // The fragment sets the flag just before its own setText; clearing it here means the
            // next user edit is handled.
            fragment.ignoreTextChange = false;
        }
        else {
            // determine cases
            if (fragment.searchText.equalsIgnoreCase("Current Location")) {
                // allow search
                fragment.callbacks.setSearchEnabled(true);
                fragment.searchEnabled = true;
            }
            else if (fragment.searchText.trim().length() >= 3) {
                // determine if the search text is contained in the cache
                if (fragment.locationCache.size() > 0
                        && fragment.locationCache.containsKey(fragment.searchText.toUpperCase(Locale.US))) {
                    fragment.applyCachedResults();
                }
                else {
                    // request data from server
                    if (fragment.callbacks.checkConnection(true)){
                        // Each fetch replaces fetchTask, so the fragment's onPause cancels only
                        // the most recent task.
                        fragment.fetchTask = new LocationFetchTask(fragment, fragment.searchText);
                        fragment.fetchTask.execute();
                    }
                }
            }
            else {
                // update the search display
                fragment.getListView().setVisibility(View.GONE);
            }
        }
    }
}
