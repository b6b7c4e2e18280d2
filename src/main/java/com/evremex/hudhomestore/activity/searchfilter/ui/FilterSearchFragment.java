/*
 * Supplies LocationSearchFragment with the filter screen's layout and its search field, which
 * getSearchEditText looks up in the activity's views, not the fragment's own.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.widget.EditText;

import com.evremex.hudhomestore.c.LocationSearchFragment;

public class FilterSearchFragment extends LocationSearchFragment {
    @Override
    public int getLayoutResId() {
        return com.evremex.hudhomestore.R.layout.filter_search_fragment;
    }

    @Override
    public EditText getSearchEditText() {
        return (EditText) getActivity().findViewById(com.evremex.hudhomestore.R.id.filter_search_edit);
    }
}
