/*
 * Drives the modal multi-select mode that FavoritesFragment installs on Honeycomb and later. As
 * rows are checked and unchecked, it keeps the fragment's selectedCount and the mode title in
 * step. It stores the active mode on the fragment so that onPause can end it. On delete, it
 * gathers the checked rows' case numbers into the fragment's itemsToRemove and has the fragment
 * remove them from both the rows and storage, working directly on the fragment's package-private
 * fields.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.evremex.hudhomestore.R;

final class FavoritesContextualActionListener implements AbsListView.MultiChoiceModeListener {
    final FavoritesFragment fragment;

    FavoritesContextualActionListener(final FavoritesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean wasHandled = false;
        switch (item.getItemId()) {
            case R.id.ID_ACTION_DELETE:
                // itemsToRemove is shared with every removal path of the fragment, so it is
                // emptied before this selection is collected.
                fragment.itemsToRemove.clear();
                // Checked position i is mapped to favoriteCases.get(i), which relies on the
                // adapter rows, the list positions and favoriteCases sharing the same index order.
                for (int i = 0; i < fragment.favoritesAdapter.getCount(); i++) {
                    boolean selected = fragment.getListView().isItemChecked(i);
                    if (selected) {
                        fragment.itemsToRemove.add(fragment.favoriteCases.get(i));
                    }
                }
                // With nothing checked, the mode stays open and nothing is removed, but the click
                // is still reported as handled.
                if (fragment.itemsToRemove.size() > 0) {
                    fragment.removeSelectedFavorites(true);
                    mode.finish();
                    fragment.favoritesAdapter.notifyDataSetChanged();
                }
                wasHandled = true;
                break;
            default:
                break;
        }
        return wasHandled;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.contextual_menu_delete, menu);
        // Kept on the fragment so that onPause can finish the mode.
        fragment.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Reset so that the next mode's title counts from zero.
        fragment.selectedCount = 0;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing in the delete menu changes after creation, so false reports that the menu was
        // not updated.
        return false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        // Example: checking two rows and then unchecking one leaves selectedCount at 1 and the
        // title "1 selected".
        if (checked) {
            fragment.selectedCount += 1;
        }
        else {
            fragment.selectedCount -= 1;
        }
        mode.setTitle(fragment.selectedCount + " selected");
    }
}
