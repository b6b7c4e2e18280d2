/*
 * Shows a property's listing and bidding terms, including the FHA financing and 203K eligibility
 * rows and an optional buyers-select row. The host calls setProperty and then bindViews once data
 * is ready. onActivityCreated also binds on its own if a property was set earlier. bindViews reads
 * the fragment's own view, so it works only after onCreateView and with a non-null property.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.model.HomeListing;
import com.evremex.hudhomestore.c.DateUtils;

public class ListingInfoFragment extends Fragment {
    private HomeListing property = null;

    /**
     * Only stores the reference; nothing on screen changes until bindViews runs.
     */
    public void setProperty(HomeListing property) {
        this.property = property;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.property_listing_info, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Binding here waits for a property with eligible bidders text. Otherwise the views keep
        // their layout contents until the activity calls bindViews.
        if (property != null && !property.getEligibleBidders().equals("")) {
        	bindViews();
        }
    }

    /**
     * Writes each value into its TextView, removing literal "<BR/>" markers from the
     * eligible-bidders text, then picks the FHA and 203K display. For example, FHA "IN (Insured)"
     * with the 203K flag set shows the appraisal rows and red asterisks. The same label without
     * the flag shows plain text and "No".
     */
    public void bindViews() {
        ((TextView)getView().findViewById(R.id.property_details_list_date))
        		.setText(DateUtils.formatCalendar(property.getListDate()));
        ((TextView)getView().findViewById(R.id.property_details_listing_period))
        		.setText(property.getListingPeriod());
        ((TextView)getView().findViewById(R.id.property_details_eligible_bidders))
        		.setText(property.getEligibleBidders().replace("<BR/>", ""));
        ((TextView)getView().findViewById(R.id.property_details_bid_deadline))
        		.setText(property.getBidSubmissionDeadline());

        // Held as a string because the same Yes or No value is both tested below and shown in the
        // 203K row.
        String financing203k;
        if (property.isEligible203k()) {
        	financing203k = "Yes";
        } else {
        	financing203k = "No";
        }
        
        // The appraisal rows and asterisks appear only when FHA financing exactly matches one of
        // the two insured labels and the 203K flag is set. The comparison is case- and
        // spacing-sensitive.
        if ((property.getFhaFinancing().equals("IN (Insured)") || property.getFhaFinancing().equals("IE (Insured Escrow)")) && financing203k.equals("Yes")) {
        	getView().findViewById(R.id.fha_appraisal_separator).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.fha_appraisal_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.property_details_fha_appraisal).setVisibility(View.VISIBLE);
            // The red asterisk is inline HTML font markup that Html.fromHtml renders, and the 203K
            // row gets the same marker.
            String cPost = property.getFhaFinancing() + "<font color=#ff0000> *</font>";
            ((TextView)getView().findViewById(R.id.property_details_fha_financing))
            		.setText(Html.fromHtml(cPost));
            
	        ((TextView)getView().findViewById(R.id.property_details_203k_eligible))
    				.setText(Html.fromHtml("Yes <font color=#ff0000>*</font>"));
        } else {
			((TextView)getView().findViewById(R.id.property_details_fha_financing))
	   				.setText(property.getFhaFinancing());
            
	        ((TextView)getView().findViewById(R.id.property_details_203k_eligible))
    				.setText(financing203k);
        }
        
        // This method only ever makes the buyers-select rows visible; when the flag is false they
        // keep whatever visibility they already have.
        if (property.isBuyersSelect()) {
        	getView().findViewById(R.id.buyers_select_separator).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.buyers_select_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.property_details_buyers_select).setVisibility(View.VISIBLE);
        }
    }
}
