/*
 * ArrayAdapter that shows a list of strings, one per location_item row, in the row's text view. It
 * keeps its own reference to the list it is given, and getCount, getItem and getView read that
 * list directly, so the adapter and its caller share the same list.
 */
package com.evremex.hudhomestore.c;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evremex.hudhomestore.R;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter {

    private final ArrayList items;

    @Override
    public Object getItem(int position) {
        // Returns the same String as getItemText, or null past the end of the list.
        return getItemText(position);
    }

    public LocationAdapter(Fragment context, ArrayList values) {
        super(context.getActivity(), R.layout.location_item, values);
        items = values;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public String getItemText(int position) {
        // Returns null for a position past the end or for a null list; a negative position throws.
        return items != null && position < items.size() ? (String)items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View itemView = convertView;

        // Reuses a recycled row when one is passed in and inflates a new one only otherwise.
        if(itemView == null) {
            itemView = layoutInflater.inflate(R.layout.location_item, parent, false);
        }

        String item = (String)items.get(position);

        // A null entry leaves a reused row showing its previous text.
        if(item != null) {
            TextView text = (TextView)itemView.findViewById(R.id.location_item);
            text.setText(item);
        }

        return itemView;
    }
}
