/*
 * Drives the contextual action bar for multi-select on the recents list. It inflates the menu,
 * records the mode on the fragment, and counts checked rows into the fragment's selectedCount,
 * shown as the title. Select-all checks every row. Delete collects the checked rows' case numbers
 * by position into pendingDeletes and lets the fragment remove them.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.evremex.hudhomestore.R;

class RecentsMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

	final RecentsListFragment fragment;
	
	RecentsMultiChoiceListener(RecentsListFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean isHandled = false;
		switch (item.getItemId()) {
		case R.id.select_all:

			for (int i = 0; i < fragment.adapter.getCount(); i++) {
				if (!fragment.getListView().isItemChecked(i))
					fragment.getListView().setItemChecked(i, true);
			}
			isHandled = true;

			break;
		case R.id.ID_ACTION_DELETE:
			fragment.pendingDeletes.clear();
			for (int i = 0; i < fragment.adapter.getCount(); i++) {
				if (fragment.getListView().isItemChecked(i))
					fragment.pendingDeletes.add(fragment.caseNumbers.get(i));
			}
			// With nothing checked, delete leaves the mode open and the list unchanged.
			if (fragment.pendingDeletes.size() > 0) {
				fragment.removeSelectedProperties();
				mode.finish();
				fragment.adapter.notifyDataSetChanged();
			}
			isHandled = true;
			break;
		}
		return isHandled;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.contextual_list_view, menu);
		fragment.actionMode = mode;
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		fragment.selectedCount = 0;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false reports that the menu was not changed here.
		return false;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// Here you can do something when items are
		// selected/de-selected,
		// such as update the title in the CAB
		if (checked)
			fragment.selectedCount++;
		else
			fragment.selectedCount--;

		// Shows "All selected" when the count equals the list size, such as 3 of 3; otherwise a
		// count such as "2 selected".
		if (fragment.selectedCount == fragment.properties.size())
			mode.setTitle("All selected");
		else
			mode.setTitle(fragment.selectedCount + " selected");
	}

}
