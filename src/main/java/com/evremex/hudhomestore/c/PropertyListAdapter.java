/*
 * Adapts a list of OfficeLocation items to property rows showing a thumbnail, price, address,
 * city/state/zip, county, bed/bath and case number. Rows are recycled through a view holder kept
 * in each view's tag, so child views are looked up once per inflated row. Thumbnail loading is
 * handed to the ThumbnailLoader fragment, keyed by the item's case number.
 */
package com.evremex.hudhomestore.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.OfficeLocation;

import java.util.ArrayList;

public class PropertyListAdapter extends ArrayAdapter{

    private final ArrayList items;
    /**
     * The owning fragment supplies the activity context in the constructor and performs thumbnail
     * loads for rows.
     */
    private final ThumbnailLoader fragment;

    public PropertyListAdapter(ThumbnailLoader fragment, int textViewResourceId, ArrayList items){

        super(fragment.getActivity(), textViewResourceId, items);
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows.
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public OfficeLocation getItemAt(int position) {
        // A position at or past the end gives null instead of throwing.
        return (items != null && position < items.size()) ? (OfficeLocation) items.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        OfficeLocation item = (OfficeLocation) items.get(position);
        if (item != null) {
            // A fresh row is inflated and its child views found once; a recycled row reuses the
            // holder already stored in its tag.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.property_list_item, parent, false);

                // assign to view holder
                PropertyItemViewHolder viewHolder = new PropertyItemViewHolder();
                viewHolder.thumbnail = (ImageView) v.findViewById(R.id.property_list_item_thumbnail);
                viewHolder.address = (TextView) v.findViewById(R.id.property_list_item_address);
                viewHolder.bedBath = (TextView) v.findViewById(R.id.property_list_item_bed_bath);
                viewHolder.caseNumber = (TextView) v.findViewById(R.id.property_list_item_case_number);
                viewHolder.cityStateZip = (TextView) v.findViewById(R.id.property_list_item_city_state_zip);
                viewHolder.county = (TextView) v.findViewById(R.id.property_list_item_county);
                viewHolder.price = (TextView) v.findViewById(R.id.property_list_item_price);

                // assign holder to tag
                v.setTag(viewHolder);
            }

            // Every row this adapter inflates has its holder set just above, so the tag holds a
            // PropertyItemViewHolder.
            PropertyItemViewHolder holder = (PropertyItemViewHolder) v.getTag();

            // update thumbnail
            if (item.getImageCount() > 0) {
                // Only items with images get a thumbnail load, keyed by case number; others
                // show the pending image.
                try {
                    // An OutOfMemoryError from the load is caught and logged, so one image failing
                    // does not stop the row from being bound.
                    fragment.loadThumbnail(item.getCaseNumber(), holder.thumbnail);
                }
                catch(OutOfMemoryError e){
                    e.printStackTrace();
                }
            }
            else{
                // otherwise show the image pending icon instead
                holder.thumbnail.setImageResource(R.drawable.imagepending);
            }

            // update text fields
            holder.price.setText(item.getPrice());
            holder.address.setText(item.getAddress());
            holder.cityStateZip.setText(item.getCityStateZip());
            // Both branches set the text, so a recycled row never shows the previous item's
            // county; an empty county gives a blank field.
            if (!item.getCounty().equals("")){
                holder.county.setText(item.getCounty());
            }
            else{
                holder.county.setText("");
            }
            holder.bedBath.setText(item.getBedBath());
            holder.caseNumber.setText(item.getCaseNumber());
        }
        // For a null item no binding happens and convertView is returned as it was given.
        return v;
    }
}
