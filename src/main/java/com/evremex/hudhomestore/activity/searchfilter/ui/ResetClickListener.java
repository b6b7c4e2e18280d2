/*
 * Handles the reset button by finding both filter fragments by layout id and resetting the price
 * range first, then the other filters; each cast assumes those ids hold those fragment types.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.view.View;

import com.evremex.hudhomestore.R;

class ResetClickListener implements View.OnClickListener {
	final SearchFilterActivity activity;
	ResetClickListener(SearchFilterActivity act) {
		activity = act;
	}
    @Override
    public void onClick(View v) {
    	FilterPriceRangeFragment range = 
    			(FilterPriceRangeFragment)activity.getSupportFragmentManager().findFragmentById(R.id.filter_price_range_fragment);
    	range.resetRange();
        FilterItemsFragment l =
        		(FilterItemsFragment)activity.getSupportFragmentManager().findFragmentById(R.id.filter_items_fragment);
        l.resetFilters();
    }
}
