/*
 * Keeps a running count of checked rows in the fragment and titles the contextual bar from that
 * count. It also handles the delete and select-all menu actions. Delete copies the checked rows
 * into the fragment's selectedSearches and asks the fragment to remove them; select-all checks
 * every row not yet checked. onCreateActionMode stores the mode on the fragment and
 * onDestroyActionMode resets the count. So checkedCount, selectedSearches and actionMode are
 * shared state that both this listener and the fragment touch.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

/**
 * Drives the multi-select contextual bar for RecentSearchesFragment. It reads and writes the
 * fragment's selection fields directly.
 */
class RecentSearchesMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final RecentSearchesFragment fragment;

    RecentSearchesMultiChoiceListener(RecentSearchesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Only the two handled ids return true; any other menu item reports that it was not
        // handled.
        boolean returnVal = false;
        int i;
        switch (item.getItemId()) {
            case com.evremex.hudhomestore.R.id.ID_ACTION_DELETE:
                // Cleared first so entries gathered by an earlier delete do not carry over into
                // this one.
                this.fragment.selectedSearches.clear();
                // Checked positions map one-to-one onto recentSearches indexes, because the
                // adapter is built over that list.
                for (i = 0; i < this.fragment.searchAdapter.getCount(); i++) {
                    if (this.fragment.getListView().isItemChecked(i)) {
                        this.fragment.selectedSearches.add(this.fragment.recentSearches.get(i));
                    }
                }
                // With nothing checked, the bar stays open and nothing is written.
                if (this.fragment.selectedSearches.size() > 0) {
                    this.fragment.removeSelectedSearches();
                    // finish() closes the bar, which calls onDestroyActionMode and resets
                    // checkedCount to zero.
                    mode.finish();
                    // Makes the list redraw after removeSelectedSearches has run.
                    this.fragment.searchAdapter.notifyDataSetChanged();
                }
                returnVal = true;
                break;
            case com.evremex.hudhomestore.R.id.select_all:
                // Each row newly checked here fires onItemCheckedStateChanged. checkedCount
                // therefore climbs to the list size and the title becomes "All selected".
                for (i = 0; i < this.fragment.searchAdapter.getCount(); i++) {
                    if (!this.fragment.getListView().isItemChecked(i)) {
                        this.fragment.getListView().setItemChecked(i, true);
                    }
                }
                returnVal = true;
                break;
        }
        return returnVal;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(com.evremex.hudhomestore.R.menu.contextual_list_view, menu);
        // Stored so the fragment holds the open mode; it is not cleared again when the mode is
        // destroyed.
        this.fragment.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reset so the next action mode starts counting from zero.
        this.fragment.checkedCount = 0;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework that the menu was left unchanged here.
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (checked) {
            this.fragment.checkedCount++;
        } else {
            this.fragment.checkedCount--;
        }
        // For example, with 3 recent searches, checking rows one at a time titles the bar "1
        // selected", then "2 selected", then "All selected".
        if (this.fragment.checkedCount == this.fragment.recentSearches.size()) {
            mode.setTitle("All selected");
        } else {
            mode.setTitle(this.fragment.checkedCount + " selected");
        }
    }
}
