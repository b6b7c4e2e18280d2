/*
 * Copies each slider change into the owning price fragment's minPrice and maxPrice, then rewrites
 * the range label from formatPriceRange. The untyped callback casts both values to Integer and
 * forwards them to the typed one, so any other value type fails the cast.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.widget.TextView;

import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.widget.range.RangeChangeListener;
import com.evremex.hudhomestore.widget.range.RangeSlider;

class PriceRangeListener implements RangeChangeListener {
	final FilterPriceRangeFragment fragment;
	PriceRangeListener(FilterPriceRangeFragment frg) {
		fragment = frg;
	}
	public void onRangeChanged(RangeSlider slider, Integer start, Integer end) {
		fragment.minPrice = start;
		fragment.maxPrice = end;
    	// getView() must be non-null here, so this listener only works while the fragment's view
    	// exists.
    	TextView label = (TextView)fragment.getView().findViewById(R.id.filter_price_range_label);
        label.setText(fragment.formatPriceRange(start, end));
	}
	@Override
	public void onRangeValuesChanged(RangeSlider slider, Object start, Object end) {
	    onRangeChanged(slider, (Integer)start, (Integer)end);
	}
}
