/*
 * Lets the user pick a price range on a slider whose positions run from 0 to 76; each position is
 * turned into a price by SearchFilter.indexToPrice when shown. Initial positions come from saved
 * state, or else from preferences, where the defaults 0 and 76 mean the full range.
 * onActivityCreated builds the RangeSlider in code, attaches a PriceRangeListener given this
 * fragment, and adds the slider to the activity's price range layout. onResume then pushes
 * minPrice and maxPrice to the slider and the label, and savePreferences stores those two fields
 * rather than reading the slider.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.widget.range.RangeSlider;

import java.text.NumberFormat;
import java.util.Locale;

public class FilterPriceRangeFragment extends Fragment {
    private RangeSlider seekBar;
    /**
     * Slider positions, not prices; the range 0 to 76 covers the whole slider and reads as no
     * price selected.
     */
    int minPrice = 0;
    int maxPrice = 76;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.minPrice = savedInstanceState.getInt("MinimumPriceRange");
            this.maxPrice = savedInstanceState.getInt("MaximumPriceRange");
            return;
        }
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getActivity().getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE);
        this.minPrice = sharedPref.getInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_min_price), 0);
        this.maxPrice = sharedPref.getInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_max_price), 76);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.evremex.hudhomestore.R.layout.filter_price_range_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The slider must exist before onResume, which sets its positions.
        this.seekBar = new RangeSlider(0, 76, getActivity());
        this.seekBar.setOnRangeSeekBarChangeListener(new PriceRangeListener(this));
        this.seekBar.setNotifyWhileDragging(true);
        ((ViewGroup) getActivity().findViewById(com.evremex.hudhomestore.R.id.layout_price_range)).addView(this.seekBar);
        // The cast holds only if layout_price_range is a LinearLayout, since addView gave the
        // slider its parent's default parameters; the margins are in pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.seekBar.getLayoutParams();
        params.setMargins(25, 0, 25, 10);
        this.seekBar.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.seekBar.setSelectedMaxValue(this.maxPrice);
        this.seekBar.setSelectedMinValue(this.minPrice);
        ((TextView) getView().findViewById(com.evremex.hudhomestore.R.id.filter_price_range_label)).setText(formatPriceRange(this.minPrice, this.maxPrice));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the slider's current positions, not the fields.
        outState.putInt("MinimumPriceRange", (Integer) this.seekBar.getSelectedMinValue());
        outState.putInt("MaximumPriceRange", (Integer) this.seekBar.getSelectedMaxValue());
    }

    String formatPriceRange(int minPrice, int maxPrice) {
        String result;
        // The checks run in order, so 0 to 0 is caught here before the equal-values case. Index 76
        // as a lower bound is open-ended: 76 to 76 shows the price of index 75 followed by "or
        // more". Prices use US currency format with ".00" dropped, so "$50,000.00" shows as
        // "$50,000".
        if ((minPrice == 0 && maxPrice == 76) || (minPrice == 0 && maxPrice == 0)) {
            result = "Select Price Range";
        } else if (minPrice == 76 && maxPrice == 76) {
            result = NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(75)).replace(".00", "") + " or more";
        } else if (minPrice == maxPrice) {
            result = "Exactly " + NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(minPrice)).replace(".00", "");
        } else if (minPrice == 0) {
            result = NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(maxPrice)).replace(".00", "") + " or less";
        } else if (maxPrice == 76) {
            // For example, 10 to 76 shows the price of index 10 followed by "or more".
            result = NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(minPrice)).replace(".00", "") + " or more";
        } else {
            result = NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(minPrice)).replace(".00", "") + " to " + NumberFormat.getCurrencyInstance(Locale.US).format(SearchFilter.indexToPrice(maxPrice)).replace(".00", "");
        }
        return result;
    }

    /**
     * Resets only the slider and the label; stored preferences change when savePreferences runs.
     */
    public void resetRange() {
        this.minPrice = 0;
        this.maxPrice = 76;
        this.seekBar.setSelectedMaxValue(this.maxPrice);
        this.seekBar.setSelectedMinValue(this.minPrice);
        ((TextView) getView().findViewById(com.evremex.hudhomestore.R.id.filter_price_range_label)).setText(formatPriceRange(this.minPrice, this.maxPrice));
    }

    public void savePreferences() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(getActivity().getString(com.evremex.hudhomestore.R.string.pref_name), Context.MODE_PRIVATE).edit();
        editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_min_price), this.minPrice);
        editor.putInt(getActivity().getString(com.evremex.hudhomestore.R.string.pref_filter_max_price), this.maxPrice);
        editor.apply();
    }
}
