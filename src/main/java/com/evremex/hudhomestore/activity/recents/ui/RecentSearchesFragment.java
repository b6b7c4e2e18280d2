/*
 * Shows the stored recent search keywords in a list and lets the user rerun or remove them.
 * Keywords live in preferences under numbered keys, the base name plus an index from 0 to 19.
 * loadRecentSearches pulls them through AppUtils.getRecentLocations into recentSearches, which
 * LocationAdapter displays. Tapping an entry swaps it into slot 0, both in memory and in
 * preferences, then opens SearchResultActivity with a SearchFilter for that keyword. Before
 * Honeycomb, removal goes through a context menu, selectedSearches and removeSelectedSearches;
 * from Honeycomb on, the list uses modal multiple choice with a RecentSearchesMultiChoiceListener
 * given this fragment. The activity's reload-searches flag decides whether the list is reloaded
 * from storage or restored from saved state.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.c.LocationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentSearchesFragment extends ListFragment
{
    /**
     * Finished and cleared in onPause on Honeycomb and later, so an open action mode does not
     * outlast the pause.
     */
    ActionMode actionMode;
    private RecentsActivity recentsActivity;
    List recentSearches = null;
    /**
     * Values to delete; removeSelectedSearches drops every recentSearches entry equal to one of
     * them. It is final, so the list object itself is never replaced.
     */
    final List selectedSearches = new ArrayList();
    LocationAdapter searchAdapter = null;
    int checkedCount = 0;
    /**
     * Set to false after the first setup so the resume that follows does not load the list a
     * second time. onResume() sets it back to true.
     */
    private boolean reloadOnResume = true;
    /**
     * Cleared by setupAdapter, so the onResume that follows skips a second notifyDataSetChanged;
     * onResume sets it back to true.
     */
    private boolean refreshOnResume = true;

    public static RecentSearchesFragment newInstance() {
        return new RecentSearchesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentsActivity = (RecentsActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.evremex.hudhomestore.R.layout.fragment_recents, container, false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Without the multi-choice action mode the list uses a context menu
            registerForContextMenu(getListView());
        } else {
            // The multi-choice listener set next requires this mode.
            getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            getListView().setMultiChoiceModeListener(new RecentSearchesMultiChoiceListener(this));
        }
        // Saved state is used only when the activity has not asked for a reload; otherwise the
        // list comes from storage.
        if (!this.recentsActivity.isReloadSearches() && savedInstanceState != null) {
            if (savedInstanceState.getSerializable("RecentLocationList") != null) {
                this.recentSearches = (ArrayList) savedInstanceState.getSerializable("RecentLocationList");
            }
        } else {
            loadRecentSearches();
        }
        ((TextView) getListView().getEmptyView()).setText(getString(com.evremex.hudhomestore.R.string.no_recent_searches));
        // Covers a bundle without the list: onSaveInstanceState stores nothing for an empty list,
        // so restoring leaves recentSearches null.
        if (this.recentSearches == null) {
            loadRecentSearches();
        }
        setupAdapter();
        this.reloadOnResume = false;
        // Consumes the activity's reload request so the following onResume does not act on it.
        if (this.recentsActivity.isReloadSearches()) {
            this.recentsActivity.setReloadSearches(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null or empty list is not saved, and onActivityCreated then reloads from storage.
        if (this.recentSearches != null && this.recentSearches.size() > 0) {
            outState.putSerializable("RecentLocationList", (ArrayList) this.recentSearches);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        getActivity().getMenuInflater().inflate(com.evremex.hudhomestore.R.menu.contextual_menu_delete, menu);
        menu.findItem(com.evremex.hudhomestore.R.id.ID_ACTION_DELETE).setTitle("Remove search");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        switch (item.getItemId()) {
            case com.evremex.hudhomestore.R.id.ID_ACTION_DELETE:
                // Reuses the removal path with a one-item selection, so every entry equal to the
                // chosen keyword is removed, not only the one at pos.
                this.selectedSearches.clear();
                this.selectedSearches.add(this.recentSearches.get(pos));
                removeSelectedSearches();
                this.searchAdapter.notifyDataSetChanged();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports a screen view, then clears the screen name so later hits on the shared tracker
        // are not tagged with it.
        Tracker tracker = ((HUDHomestoreApp) getActivity().getApplication()).getTracker();
        tracker.setScreenName("Recent Searches");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        tracker.setScreenName(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only on a resume that does not directly follow onActivityCreated, and only when
        // the activity asked for it; otherwise it refreshes the existing adapter unless
        // setupAdapter just did.
        if (this.reloadOnResume && this.recentsActivity.isReloadSearches()) {
            loadRecentSearches();
            setupAdapter();
        } else if (this.searchAdapter != null && this.refreshOnResume) {
            this.searchAdapter.notifyDataSetChanged();
        }
        // The flags are reset afterwards, so each one suppresses at most one resume.
        if (!this.reloadOnResume) {
            this.reloadOnResume = true;
        }
        if (this.recentsActivity.isReloadSearches()) {
            this.recentsActivity.setReloadSearches(false);
        }
        if (!this.refreshOnResume) {
            this.refreshOnResume = true;
        }
    }

    private void loadRecentSearches() {
        // Clears in place rather than creating a new list, keeping the same object that
        // setupAdapter passed to LocationAdapter.
        if (this.recentSearches != null) {
            this.recentSearches.clear();
        } else {
            this.recentSearches = new ArrayList();
        }
        List temp = AppUtils.getRecentLocations(getActivity());
        for (int i = 0; i < temp.size(); i++) {
            this.recentSearches.add(temp.get(i));
        }
    }

    private void setupAdapter() {
        // The adapter is created once; later calls only notify it that the contents changed.
        if (this.searchAdapter != null) {
            this.searchAdapter.notifyDataSetChanged();
            this.refreshOnResume = false;
            return;
        }
        LocationAdapter adapter = new LocationAdapter(this, (ArrayList) this.recentSearches);
        setListAdapter(adapter);
        this.searchAdapter = adapter;
        this.refreshOnResume = false;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Both flags tell the activity to reload its lists when the user comes back.
        this.recentsActivity.setReloadSearches(true);
        this.recentsActivity.setReloadProperties(true);
        // Read before the swap below, which moves another keyword into this position.
        String s = (String) this.recentSearches.get(position);
        AppUtils.saveLatestSearch(this.recentsActivity, (String) this.recentSearches.get(position));
        // Swaps rather than shifts: tapping position 3 of [a, b, c, d] gives [d, b, c, a], and
        // moveToTop swaps stored keys 0 and 3 the same way. Position 0 needs no change.
        if (position != 0) {
            Collections.swap(this.recentSearches, position, 0);
            moveToTop(position);
        }
        SearchFilter filter = new SearchFilter();
        filter.setKeyword(s);
        filter.loadFromPreferences(getActivity());
        Intent i = new Intent();
        // If SearchResultActivity is already in the task, the activities above it are closed
        // instead of another copy being stacked on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(getActivity(), SearchResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PropertySearchFilter", filter);
        i.putExtras(bundle);
        startActivity(i);
    }

    private void moveToTop(int index) {
        String baseName = getActivity().getString(com.evremex.hudhomestore.R.string.pref_recent_location);
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE);
        // The old top value is read first, because edits are not visible through sharedPref until
        // apply; a missing key reads as an empty string.
        String topValue = sharedPref.getString(baseName + "0", "");
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(baseName + "0", sharedPref.getString(baseName + index, ""));
        editor.putString(baseName + index, topValue);
        editor.apply();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.actionMode != null) {
            this.actionMode.finish();
            this.actionMode = null;
        }
    }

    final void removeSelectedSearches() {
        for (int i = 0; i < this.selectedSearches.size(); i++) {
            // The j-- after a removal makes the loop re-check index j, which now holds the element
            // that shifted down.
            for (int j = 0; j < this.recentSearches.size(); j++) {
                if (((String) this.recentSearches.get(j)).equals(this.selectedSearches.get(i))) {
                    this.recentSearches.remove(j--);
                }
            }
        }
        // Rewrites storage from the trimmed list so the removal persists.
        saveRecentSearches();
    }

    void saveRecentSearches() {
        String baseName = getActivity().getString(com.evremex.hudhomestore.R.string.pref_recent_location);
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getActivity().getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE).edit();
        // Writes entries to keys 0 through size-1, then removes keys up to 19 so no stale tail
        // remains; shrinking from 5 entries to 3 removes keys 3 and 4.
        for (int i = 0; i < this.recentSearches.size(); i++) {
            editor.putString(baseName + i, (String) this.recentSearches.get(i));
        }
        for (int index = this.recentSearches.size(); index < 20; index++) {
            editor.remove(baseName + index);
        }
        editor.apply();
    }
}
