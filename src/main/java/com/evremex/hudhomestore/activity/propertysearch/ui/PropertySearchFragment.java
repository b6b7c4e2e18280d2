package com.evremex.hudhomestore.activity.propertysearch.ui;

import android.widget.EditText;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.c.LocationSearchFragment;

/**
 * The fragment containing the search box.
 */
public class PropertySearchFragment extends LocationSearchFragment
{
    @Override
    public int getLayoutResId() {
        return R.layout.property_search_fragment;
    }

    @Override
    public EditText getSearchEditText() {
        // Returns null if R.id.property_search_edit is not in the views of getActivity().
        return (EditText) getActivity().findViewById(R.id.property_search_edit);
    }
}
