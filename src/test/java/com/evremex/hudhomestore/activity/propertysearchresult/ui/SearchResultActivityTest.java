/*
 * Covers the search results list: the filter header, the price-ordered rows, the recent search
 * saved by Go, and paging when the footer is reached. It also covers a listing that is no longer
 * listed, offline and service failures with their retry view, and the screen started without
 * extras. Rows are built straight from the list's adapter, where position 0 is the filter header,
 * so listings start at position 1. The subtitle reads shown of total.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.model.OfficeLocation;
import com.evremex.hudhomestore.model.SearchFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class SearchResultActivityTest extends AppTest {

    @Test
    public void goShowsTheFilterHeaderCountAndRowsAndSavesTheRecentSearch() {
        PropertySearchActivity home = launchHome();
        pickSuggestion(home, "Des", "Des Moines, IA");
        home.findViewById(R.id.home_button_go).performClick();
        // Go saves the chosen location as the only recent location before the results screen is
        // read.
        assertEquals(Collections.singletonList("Des Moines, IA"), AppUtils.getRecentLocations(home));

        SearchResultActivity results = next(home);
        ListView list = results.findViewById(android.R.id.list);
        waitFor(() -> subtitle(results).equals("2 of 2"));
        // The header puts the location and the sort filter on two lines; sorting by price from low
        // to high puts the cheaper listing first.
        assertEquals("Location: Des Moines, IA\nFilter: Price: Low to High", text(row(list, 0), R.id.search_result_current_filter));
        assertRow(row(list, 1), "$64,500.00", "815 SE Park Ave", "Des Moines, IA 50315", "Polk County", "Bed: 2 / Bath: 1.0", "161-507731");
        assertEquals("$89,900.00", text(row(list, 2), R.id.property_list_item_price));
        assertEquals("161-482913", text(row(list, 2), R.id.property_list_item_case_number));
        // every listing is loaded, so there is no load-more footer
        assertEquals(0, list.getFooterViewsCount());

        // Position 2 is the second listing, because the header row counts as position 0 for both
        // the click and the adapter.
        list.performItemClick(row(list, 2), 2, 2);
        Intent details = shadowOf(results).getNextStartedActivity();
        assertEquals(PropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("161-482913", details.getStringExtra("PropertyCaseNumber"));
        assertEquals(4, details.getIntExtra("PropertyImageCount", -1));

        // a recycled row bound to a listing with no county shows none
        ((ArrayAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).add(new OfficeLocation());
        assertRow(list.getAdapter().getView(3, row(list, 1), list), "", "", "", "", "", "");
    }

    @Test
    public void reachingTheFooterLoadsTheNextPage() {
        SearchResultActivity results = search("Texas");
        // The first page holds 20 of the 21 Texas listings, so a footer row is present.
        assertEquals("20 of 21", subtitle(results));
        ListView list = results.findViewById(android.R.id.list);
        assertEquals(1, list.getFooterViewsCount());

        // Selecting the last position, the footer, loads the next page, and the footer is removed
        // once all 21 listings have loaded.
        list.setSelection(list.getCount() - 1);
        waitFor(() -> subtitle(results).equals("21 of 21"));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void aRowNoLongerListedToastsInsteadOfOpeningDetails() {
        SearchResultActivity results = search("Cedar Rapids, IA");
        ListView list = results.findViewById(android.R.id.list);
        assertEquals("161-520415", text(row(list, 2), R.id.property_list_item_case_number));

        list.performItemClick(row(list, 2), 2, 2);
        assertEquals("This property is no longer listed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    @Test
    public void offlineShowsNoConnectionAndTheRetryViewLoadsOnceOnline() {
        PropertySearchActivity home = launchHome();
        pickSuggestion(home, "Des", "Des Moines, IA");
        setOnline(false);

        home.findViewById(R.id.home_button_go).performClick();
        SearchResultActivity results = next(home);
        // Offline, the results screen shows a toast and the retry view straight away, with no
        // wait.
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        TextView retry = results.findViewById(R.id.ID_LOADING_ERROR);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("Could not load. Tap to retry.", retry.getText().toString());

        setOnline(true);
        retry.performClick();
        // Once online again, the retry loads the full list and hides the progress container.
        waitFor(() -> subtitle(results).equals("2 of 2"));
        assertEquals(View.GONE, results.findViewById(R.id.ID_PROGRESS_CONTAINER).getVisibility());
    }

    @Test
    public void aServiceFailureShowsTheRetryView() {
        PropertySearchActivity home = launchHome();
        pickSuggestion(home, "Des", "Des Moines, IA");
        SearchResultActivity results;
        // The service is down only while Go runs and the error appears. The finally block restarts
        // it, so a failed wait cannot leave it stopped for later tests.
        stopService();
        try {
            home.findViewById(R.id.home_button_go).performClick();
            results = next(home);
            TextView retry = results.findViewById(R.id.ID_LOADING_ERROR);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
        } finally {
            startService();
        }
        SearchResultActivity shown = results;
        shown.findViewById(R.id.ID_LOADING_ERROR).performClick();
        waitFor(() -> subtitle(shown).equals("2 of 2"));
    }

    @Test
    public void withoutExtrasTheMapAndFilterActionsAndANewFilterFindNoListAndDoNotCrash() {
        // setup runs the activity from creation through resume with no extras, so there is no
        // filter and no result list.
        ActivityController<SearchResultActivity> controller = Robolectric.buildActivity(SearchResultActivity.class).setup();
        SearchResultActivity results = controller.get();
        shadowOf(results).clickMenuItem(R.id.ID_ACTION_MAP);
        // newIntent delivers a bare SearchFilter after setup, and the filter action must still
        // start no screen.
        controller.newIntent(new Intent().putExtra("PropertySearchFilter", new SearchFilter()));
        shadowOf(results).clickMenuItem(R.id.ID_ACTION_FILTER);
        assertNull(shadowOf(results).getNextStartedActivity());
    }

    /**
     * The texts are matched by index to price, address, city-state-zip, county, bed-bath and case
     * number; passing fewer than six throws.
     */
    private static void assertRow(View row, String... texts) {
        int[] ids = {R.id.property_list_item_price, R.id.property_list_item_address,
                R.id.property_list_item_city_state_zip, R.id.property_list_item_county,
                R.id.property_list_item_bed_bath, R.id.property_list_item_case_number};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], text(row, ids[i]));
        }
    }

    /** The list row at a position, as the list shows it (0 is the filter header). */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row on each call, so the returned
        // view is not the one shown on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf gives the text "null" for a missing subtitle, so waits that compare it keep
     * polling instead of throwing.
     */
    private static String subtitle(SearchResultActivity results) {
        return String.valueOf(results.getSupportActionBar().getSubtitle());
    }
}
