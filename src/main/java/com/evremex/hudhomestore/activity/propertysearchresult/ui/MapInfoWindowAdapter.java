/*
 * Builds the inner contents of a map marker's info window from the property list held by
 * MapSearchResultActivity. The marker title is read as an index into that list, and the matching
 * OfficeLocation fills four text views in an inflated map_info_window layout. getInfoWindow
 * returns null, so the map keeps its default frame and asks getInfoContents for what goes inside
 * it.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.view.View;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.OfficeLocation;

/**
 * Provides the infowindow for the map marker.
 * Implementation of GoogleMap API
 */
class MapInfoWindowAdapter implements com.google.android.gms.maps.GoogleMap.InfoWindowAdapter
{
    final MapSearchResultActivity activity;

    MapInfoWindowAdapter(MapSearchResultActivity activity){
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
        View infoWindow = activity.getLayoutInflater().inflate(
                R.layout.map_info_window, null);
        // The marker title holds the property's index in the list.
        String idString = marker.getTitle();
        // If the title does not parse as a number, the index stays at 0 and the first property's
        // details are shown.
        int idInt = 0;
        try{
            idInt = Integer.parseInt(idString);
        }catch (NumberFormatException e){

        }
        // The index is the loop position i that addPropertyMarkers gave the marker as its title.
        // The cast holds only while every element of propertyList is an OfficeLocation.
        OfficeLocation prop = (OfficeLocation)activity.propertyList.get(idInt);
        TextView price = (TextView) infoWindow.findViewById(R.id.map_info_window_price);
        price.setText(prop.getPrice());

        TextView address = (TextView) infoWindow.findViewById(R.id.map_info_window_address);
        address.setText(prop.getAddress());

        TextView cityStateZip = (TextView) infoWindow.findViewById(R.id.map_info_window_city_state_zip);
        cityStateZip.setText(prop.getCityStateZip());

        TextView bedBath = (TextView) infoWindow.findViewById(R.id.map_info_window_bed_bath);
        bedBath.setText(prop.getBedBath());

        return infoWindow;
    }
}
