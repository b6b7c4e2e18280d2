/*
 * Shows each Addendum's description in a list row, backed by the list it was built with.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.addendums.model.Addendum;

import java.util.ArrayList;

class AddendumAdapter extends ArrayAdapter {
    private final ArrayList addendums;

    public AddendumAdapter(AddendumListFragment fragment, ArrayList addendums) {
        super(fragment.getActivity(), R.layout.addendum_list_item, addendums);
        this.addendums = addendums;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return (addendums != null ? addendums.size() : 0);
    }

    public Addendum getAddendum(int position) {
        Addendum addendum = null;

        // Only positions below the list size are looked up; any other position gives null.
        if (addendums != null && position < addendums.size()) {
            addendum = (Addendum) addendums.get(position);
        }

        return addendum;
    }

    @Override
    public Object getItem(int position) {
        return getAddendum(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is reused and only its text is reset; a new row is inflated only when
        // none is passed in.
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflater.inflate(R.layout.addendum_list_item, parent, false);
        }

        // Reads the list directly rather than through getAddendum, so the position is taken as
        // valid.
        Addendum addendum = (Addendum) addendums.get(position);
        if (addendum != null) {
            TextView addendumTxt = (TextView) rowView.findViewById(R.id.addendum_list_item_description);
            addendumTxt.setText(addendum.getDescription());
        }

        return rowView;
    }
}
