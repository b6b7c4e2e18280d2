/*
 * Tests the search filter screen. Each test picks a place on the home screen, opens the filter,
 * and sets the price slider with synthetic touches, the spinners and the case number field. It
 * then searches and checks three things together: the values stored in the app's
 * SharedPreferences, the summary in the header row of the results, and the result rows. The
 * slider's values are indices 0 to 76 that x() maps to touch positions. searchHomes waits until
 * the action bar subtitle shows the expected count, so nothing is read before the results have
 * arrived.
 */
package com.evremex.hudhomestore.activity.searchfilter.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.model.SearchFilter;
import com.evremex.hudhomestore.widget.range.RangeSlider;

import org.junit.Test;

public class SearchFilterActivityTest extends AppTest {
    /**
     * SPINNERS and KEYS run in parallel: entry i of KEYS is the preference under which the
     * selection of spinner i is stored, as assertStored checks.
     */
    private static final int[] SPINNERS = {R.id.filter_sort_by_spinner, R.id.filter_spinner_beds,
            R.id.filter_spinner_baths, R.id.filter_buyer_type_spinner, R.id.filter_status_spinner};
    private static final int[] KEYS = {R.string.pref_filter_sort_by, R.string.pref_filter_beds,
            R.string.pref_filter_baths, R.string.pref_filter_buyer_type, R.string.pref_filter_status};

    @Test
    public void filtersAreStoredAndSentWithTheNextSearchAndResetClearsThem() {
        SearchFilterActivity filter = openFilter("Des Moines, IA");
        // The first drag moves the minimum thumb from 0 to index 10 ($50,000). The second moves
        // the maximum from 76 to index 15 ($100,000), since the steps are $10,000 from index 11
        // (60,000 + 4 × 10,000).
        drag(slider(filter), 0, 10);
        drag(slider(filter), 76, 15);
        // Positions in SPINNERS order; the expected header below lists the label each one selects.
        int[] picked = {1, 2, 1, 2, 3};
        for (int i = 0; i < SPINNERS.length; i++) {
            ((Spinner) filter.findViewById(SPINNERS[i])).setSelection(picked[i]);
        }
        type((EditText) filter.findViewById(R.id.filter_edit_case), "161507731");
        SearchResultActivity results = searchHomes(filter, "1 of 1");

        // Prices are stored as slider indices, not dollars, so 10 and 15 are expected here.
        assertStored(filter, 10, 15, picked, "161507731");
        assertEquals("Location: Des Moines, IA\nFilter: Price: High to Low, $50,000 to $100,000, 2+ Bedrooms,"
                + " 1+ Bathrooms, Investor, Extended Listing, Case Number: 161-507731", header(results));
        assertEquals("161-507731", text(row(results, 1), R.id.property_list_item_case_number));

        // back on the filter screen (the header row opens it) the stored values show; Reset clears them
        filter = backToFilter(results);
        assertEquals("$50,000 to $100,000", label(filter));
        assertEquals(3, ((Spinner) filter.findViewById(R.id.filter_status_spinner)).getSelectedItemPosition());
        // Reset has to clear the label, the spinners and the case number field before the next
        // search.
        filter.findViewById(R.id.filter_button_reset).performClick();
        assertEquals("Select Price Range", label(filter));
        assertEquals("", ((EditText) filter.findViewById(R.id.filter_edit_case)).getText().toString());
        // Without filters both listings of the place match again.
        results = searchHomes(filter, "2 of 2");

        // After a reset, index 0 and 76 mean no bounds, every spinner stores 0, and the header
        // shows only the default sort.
        assertStored(filter, 0, 76, new int[5], "");
        assertEquals("Location: Des Moines, IA\nFilter: Price: Low to High", header(results));
    }

    @Test
    public void aCaseNumberUnderNineCharactersIsCleared() {
        SearchFilterActivity filter = openFilter("Des Moines, IA");
        EditText caseNumber = filter.findViewById(R.id.filter_edit_case);
        // Eight digits, one short of the nine a case number needs. The field is expected to be
        // emptied on search and an empty case number stored, so the search is unfiltered.
        type(caseNumber, "16150773");
        SearchResultActivity results = searchHomes(filter, "2 of 2");

        assertEquals("", caseNumber.getText().toString());
        assertStored(filter, 0, 76, new int[5], "");
        assertEquals("Location: Des Moines, IA\nFilter: Price: Low to High", header(results));
    }

    @Test
    public void priceRangeLabelsFollowTheSliderAndTheResultsHeader() {
        SearchFilterActivity filter = openFilter("Phoenix, AZ");
        RangeSlider slider = slider(filter);
        assertEquals("Select Price Range", label(filter));
        // Moving only the maximum, from 76 to index 20 (60,000 + 9 × 10,000 = $150,000), gives an
        // upper bound alone.
        drag(slider, 76, 20);
        assertEquals("$150,000 or less", label(filter));
        // With the minimum dragged onto the same index, the label becomes a single price.
        drag(slider, 0, 20);
        assertEquals("Exactly $150,000", label(filter));
        // a touch just left of two thumbs in one place takes the minimum
        drag(slider, 19, 11);
        assertEquals("$60,000 to $150,000", label(filter));
        // Index 56 is $525,000, the first $25,000 step above index 55 ($500,000).
        drag(slider, 20, 56);
        assertEquals("$60,000 to $525,000", label(filter));
        // With the maximum back at 76 there is no upper bound, so the label is open-ended.
        drag(slider, 56, 76);
        assertEquals("$60,000 or more", label(filter));
        // The minimum is dragged to 76, but the label expects it to end at index 75 ($1,000,000),
        // the highest priced index.
        drag(slider, 11, 76);
        assertEquals("$1,000,000 or more", label(filter));

        // Phoenix has one listing of $199,000 and one of $1,050,000
        SearchResultActivity results = searchHomes(filter, "1 of 1");
        // A lower bound alone appears in the header as "> price".
        assertEquals("Location: Phoenix, AZ\nFilter: Price: Low to High, > $1,000,000", header(results));
        assertEquals("$1,050,000.00", text(row(results, 1), R.id.property_list_item_price));

        filter = backToFilter(results);
        // The minimum goes back to 0 while the maximum is still at 76, which leaves no bound at
        // all.
        drag(slider(filter), 75, 0);
        assertEquals("Select Price Range", label(filter));
        // Index 40 is 60,000 + 29 × 10,000 = $350,000, and an upper bound alone appears in the
        // header as "< price".
        drag(slider(filter), 76, 40);
        results = searchHomes(filter, "1 of 1");
        assertEquals("Location: Phoenix, AZ\nFilter: Price: Low to High, < $350,000", header(results));
        assertEquals("$199,000.00", text(row(results, 1), R.id.property_list_item_price));
    }

    @Test
    public void indexToPriceStepsBy5000Then10000Then25000() {
        // Pairs traced through the three steps: $5,000 per index up to 10, $10,000 from 11 to 55,
        // and $25,000 from 56 to 75 (525,000 + 19 × 25,000 = 1,000,000). Index 76 gives 0, which
        // these tests treat as no upper bound.
        int[][] indexAndPrice = {{0, 0}, {1, 5000}, {10, 50000}, {11, 60000}, {55, 500000},
                {56, 525000}, {75, 1000000}, {76, 0}};
        for (int[] pair : indexAndPrice) {
            assertEquals("index " + pair[0], pair[1], SearchFilter.indexToPrice(pair[0]));
        }
    }

    /** Picks the place on the home screen, then taps Filter. */
    private static SearchFilterActivity openFilter(String place) {
        PropertySearchActivity home = launchHome();
        pickSuggestion(home, place.substring(0, 3), place);
        home.findViewById(R.id.home_button_filter).performClick();
        SearchFilterActivity filter = next(home);
        // x() needs the slider's width, so the test waits until layout has given it one.
        waitFor(() -> slider(filter).getWidth() > 0);
        return filter;
    }

    private static SearchResultActivity searchHomes(SearchFilterActivity filter, String count) {
        filter.findViewById(R.id.filter_button_search_homes).performClick();
        SearchResultActivity results = next(filter);
        // String.valueOf turns a missing subtitle into "null", which never equals a count, so the
        // wait just goes on.
        waitFor(() -> count.equals(String.valueOf(results.getSupportActionBar().getSubtitle())));
        return results;
    }

    private static SearchFilterActivity backToFilter(SearchResultActivity results) {
        ListView list = results.findViewById(android.R.id.list);
        // Row 0 is the filter header, and clicking it opens the filter screen again with the
        // stored values.
        list.performItemClick(row(results, 0), 0, 0);
        SearchFilterActivity filter = next(results);
        waitFor(() -> slider(filter).getWidth() > 0);
        return filter;
    }

    private static void assertStored(SearchFilterActivity filter, int minPrice, int maxPrice, int[] picked, String caseNumber) {
        // -1 as the default makes a missing key fail, since every expected value is 0 or more.
        SharedPreferences prefs = filter.getSharedPreferences(filter.getString(R.string.pref_name), Context.MODE_PRIVATE);
        assertEquals(minPrice, prefs.getInt(filter.getString(R.string.pref_filter_min_price), -1));
        assertEquals(maxPrice, prefs.getInt(filter.getString(R.string.pref_filter_max_price), -1));
        for (int i = 0; i < KEYS.length; i++) {
            assertEquals(picked[i], prefs.getInt(filter.getString(KEYS[i]), -1));
        }
        assertEquals(caseNumber, prefs.getString(filter.getString(R.string.pref_filter_case_number), null));
    }

    private static RangeSlider slider(SearchFilterActivity filter) {
        ViewGroup range = filter.findViewById(R.id.layout_price_range);
        // The slider is taken to be the last child of the price range layout.
        return (RangeSlider) range.getChildAt(range.getChildCount() - 1);
    }

    /** A finger put down on the slider at one value and lifted at another. */
    private static void drag(RangeSlider slider, int from, int to) {
        // Touches at half the height land on the track line.
        float y = slider.getHeight() / 2f;
        // Event times of 0, 10 and 20 keep down, move and up in order; the down position decides
        // which thumb is taken.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x(slider, from), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x(slider, to), y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x(slider, to), y, 0));
    }

    /** Where a value lies on the slider: its track is inset at each end by the 16dp thumb radius. */
    private static float x(RangeSlider slider, int value) {
        float inset = 16 * slider.getResources().getDisplayMetrics().density;
        // Example: at density 1 and width 400, the inset is 16, and value 38 gives 16 + 38 × 368 /
        // 76 = 200, the middle.
        return inset + value * (slider.getWidth() - 2 * inset) / 76;
    }

    private static String label(SearchFilterActivity filter) {
        return ((TextView) filter.findViewById(R.id.filter_price_range_label)).getText().toString();
    }

    private static String header(SearchResultActivity results) {
        return text(row(results, 0), R.id.search_result_current_filter);
    }

    /** The list row at a position, as the list shows it (0 is the filter header). */
    private static android.view.View row(SearchResultActivity results, int position) {
        ListView list = results.findViewById(android.R.id.list);
        // Passing no view to reuse asks the adapter for a fresh row, so a row can be read whether
        // or not the list has drawn it.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
