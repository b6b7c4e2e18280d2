/*
 * Opens PropertyDetailsActivity for the property behind a clicked info window. As in
 * MapInfoWindowAdapter, the marker title is parsed as an index into the activity's propertyList.
 * Only that property's case number and image count are passed on.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.content.Intent;
import android.os.Bundle;

import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;
import com.evremex.hudhomestore.model.OfficeLocation;

/**
 * Starts the PropertyDetails activity when a marker's info window is clicked.
 * Implementation of GoogleMAP API
 */
class MarkerInfoClickListener implements com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener {
    final MapSearchResultActivity activity;

    MarkerInfoClickListener(MapSearchResultActivity activity){
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
        String idString = marker.getTitle();
        // If the title does not parse, the index stays at 0 and the first property's details open.
        int idInt = 0;
        try{
            idInt = Integer.parseInt(idString);
        }catch (NumberFormatException e){

        }
        OfficeLocation prop = (OfficeLocation)activity.propertyList.get(idInt);

        Intent intent = new Intent();
        intent.setClass(activity, PropertyDetailsActivity.class);

        // These keys are what the started details screen receives as extras.
        Bundle bundle = new Bundle();
        bundle.putString("PropertyCaseNumber", prop.getCaseNumber());
        bundle.putInt("PropertyImageCount", prop.getImageCount());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
