/*
 * Fills the listing's facts into text views. The host sets the listing with setProperty, and
 * updateViews writes each field straight from it.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.HomeListing;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Body section of the details screen: case number, rooms, size, year built, fees and other facts.
 * The views are filled in onActivityCreated() only when a listing was set beforehand.
 */
public class PropertyInfoFragment extends Fragment {
    /**
     * Stays null until setProperty; the views are filled only if it is set before
     * onActivityCreated.
     */
    private HomeListing property = null;

    /**
     * Only stores the reference; a caller that sets it after the view exists has to call
     * updateViews itself.
     */
    public void setProperty(HomeListing property) {
        this.property = property;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a listing the views keep their layout defaults.
        if (property != null) {
            updateViews();
        }
    }

    /**
     * Has no null check, so it needs both a listing and a created view. Bathrooms go through
     * Double.toString, so 2 shows as "2.0" and 2.5 as "2.5". HOA fees are US currency followed by
     * a space and the period text, so 150 with "Monthly" shows as "$150.00 Monthly".
     */
    public void updateViews() {
        // Finish setting text values
        ((TextView) getView().findViewById(R.id.property_details_case_number)).setText(property.getId());

        ((TextView) getView().findViewById(R.id.property_details_bedrooms)).setText(Integer.toString(property.getBedrooms()));
        ((TextView) getView().findViewById(R.id.property_details_baths)).setText(Double.toString(property.getBathrooms()));

        ((TextView) getView().findViewById(R.id.property_details_sqft)).setText(Integer.toString(property.getSquareFeet()));
        ((TextView) getView().findViewById(R.id.property_details_year_built)).setText(Integer.toString(property.getYearBuilt()));

        ((TextView) getView().findViewById(R.id.property_details_hoa_fees)).setText(
                NumberFormat.getCurrencyInstance(Locale.US).format(property.getHoaFees()) + " " + property.getHoaFeePeriod());

        ((TextView) getView().findViewById(R.id.property_details_design)).setText(property.getPropertyDesign());
        ((TextView) getView().findViewById(R.id.property_details_parking)).setText(property.getParkingType());

        // Convert boolean to "Yes"/"No"
        String hasRevit = (property.isRevitArea()) ? "Yes" : "No";
        ((TextView) getView().findViewById(R.id.property_details_revit_area)).setText(hasRevit);
    }


}
