/*
 * Tests the favorites screen opened from the home menu. Favorites are seeded through AppUtils on
 * the home activity, and the tests check that they are listed in stored order and that ids the
 * stub doesn't know are dropped from storage. They also check that a page holds 20 rows with a
 * load-more footer for the rest, that action mode deletes checked rows, and that the offline and
 * failing-service paths retry. rowCount, which leaves the footer out, is what every wait checks.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.c.AppUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// A phone-sized screen, so all the rows are drawn at once.
@Config(qualifiers = "w411dp-h731dp")
public class FavoritesTest extends AppTest {
    /**
     * 22 case numbers, two more than a page holds; their order is the order the stored favorites
     * are expected to keep.
     */
    private static final List<String> MORE_THAN_A_PAGE = Arrays.asList("161-482913", "161-507731",
            "161-498240", "161-512087", "161-476602", "512-803346", "512-811902", "512-795518", "511-640277",
            "511-652093", "512-867410", "512-870166", "093-611284", "093-624570", "091-588213", "091-597745",
            "095-702318", "092-455036", "093-639902", "412-733910", "412-741157", "411-592604");

    @Test
    public void listsStoredFavoritesDropsUnknownDeletesCheckedAndOpensDetails() {
        PropertySearchActivity home = launchHome();
        // "000-000000" is not among the stub's listings, so it gets no row and is removed from the
        // stored favorites as well.
        for (String id : new String[] {"512-803346", "000-000000", "161-507731", "022-418836"}) {
            AppUtils.addFavorite(home, id);
        }
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_FAVORITES);
        FavoritesActivity favorites = next(home);
        ListView list = favorites.findViewById(android.R.id.list);
        waitFor(() -> rowCount(list) == 3 && !shown(favorites, R.id.ID_PROGRESS_CONTAINER));

        // Rows follow the stored order: row 0 is the first id added.
        assertEquals("$72,000.00", rowText(list, 0, R.id.property_list_item_price));
        assertEquals("4718 Sumpter St", rowText(list, 0, R.id.property_list_item_address));
        assertEquals("Des Moines, IA 50315", rowText(list, 1, R.id.property_list_item_city_state_zip));
        assertEquals("022-418836", rowText(list, 2, R.id.property_list_item_case_number));
        assertEquals(Arrays.asList("512-803346", "161-507731", "022-418836"), AppUtils.getFavorites(favorites));

        // Checking a row starts the list's action mode, which carries the delete item.
        list.setItemChecked(1, true);
        tapInActionMode(list, R.id.ID_ACTION_DELETE);
        waitFor(() -> rowCount(list) == 2);
        // After the delete, the former row 2 has moved up to row 1.
        assertEquals("022-418836", rowText(list, 1, R.id.property_list_item_case_number));
        assertEquals(Arrays.asList("512-803346", "022-418836"), AppUtils.getFavorites(favorites));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent details = shadowOf(favorites).getNextStartedActivity();
        assertEquals(PropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("022-418836", details.getStringExtra("PropertyCaseNumber"));
    }

    @Test
    public void moreThanAPageKeepsEveryFavoriteAndScrollingDownLoadsTheRestAfterADelete() {
        PropertySearchActivity home = launchHome();
        List<String> ids = new ArrayList<>(MORE_THAN_A_PAGE);
        for (String id : ids) {
            AppUtils.addFavorite(home, id);
        }
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_FAVORITES);
        FavoritesActivity favorites = next(home);
        ListView list = favorites.findViewById(android.R.id.list);
        // A page holds 20 favorites; the rest wait for the list to be scrolled to its end.
        waitFor(() -> rowCount(list) == 20 && !shown(favorites, R.id.ID_PROGRESS_CONTAINER));
        // All 22 are still stored, even though only 20 rows are shown.
        assertEquals(ids, AppUtils.getFavorites(favorites));

        list.setItemChecked(0, true);
        tapInActionMode(list, R.id.ID_ACTION_DELETE);
        // Mirrors the delete in the expected list: "161-482913" is gone, leaving 21 ids.
        ids.remove(0);
        // Scrolling to the last row brings the load-more row into view, which loads the next page.
        list.setSelection(18);
        // 19 rows remain after the delete, and the next page adds the last two favorites, giving
        // 21.
        waitFor(() -> rowCount(list) == 21);
        list.setSelection(20);
        // Rows 19 and 20 are the last two ids of MORE_THAN_A_PAGE.
        assertEquals("412-741157", rowText(list, 19, R.id.property_list_item_case_number));
        assertEquals("411-592604", rowText(list, 20, R.id.property_list_item_case_number));
        assertEquals(ids, AppUtils.getFavorites(favorites));
    }

    @Test
    public void offlineShowsToastAndRetryViewThatLoadsOnceOnline() {
        PropertySearchActivity home = launchHome();
        AppUtils.addFavorite(home, "161-507731");
        setOnline(false);
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_FAVORITES);
        FavoritesActivity favorites = next(home);
        ListView list = favorites.findViewById(android.R.id.list);
        waitFor(() -> shown(favorites, R.id.ID_LOADING_ERROR));

        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        // No rows are shown while offline.
        assertEquals(0, rowCount(list));

        setOnline(true);
        favorites.findViewById(R.id.ID_LOADING_ERROR).performClick();
        waitFor(() -> rowCount(list) == 1 && !shown(favorites, R.id.ID_PROGRESS_CONTAINER));
        // The price is that of the stub's listing for "161-507731".
        assertEquals("$64,500.00", rowText(list, 0, R.id.property_list_item_price));
    }

    @Test
    public void loadMoreRetriesThePageThatFoundNoNetworkOrFailed() {
        PropertySearchActivity home = launchHome();
        // One favorite more than a page holds.
        List<String> ids = MORE_THAN_A_PAGE.subList(0, 21);
        for (String id : ids) {
            AppUtils.addFavorite(home, id);
        }
        // Runs the same flow twice, first offline and then with the stub down; each round opens a
        // new favorites screen from home.
        for (boolean offline : new boolean[] {true, false}) {
            shadowOf(home).clickMenuItem(R.id.ID_ACTION_FAVORITES);
            FavoritesActivity favorites = next(home);
            ListView list = favorites.findViewById(android.R.id.list);
            View loadMore = favorites.findViewById(R.id.load_more_button);
            waitFor(() -> rowCount(list) == 20 && !shown(favorites, R.id.ID_PROGRESS_CONTAINER));

            // Page 2 is asked for when the footer scrolls into view: offline, or with the service down.
            if (offline) {
                setOnline(false);
            } else {
                stopService();
            }
            try {
                // Row 19 is the last row, so the footer comes into view and page 2 is asked for
                // and fails.
                list.setSelection(19);
                shadowOf(Looper.getMainLooper()).idle();
                // The load-more button shows once the page 2 request has failed.
                waitFor(() -> loadMore.isShown());
                if (offline) {
                    assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
                }
            } finally {
                if (offline) {
                    setOnline(true);
                } else {
                    startService();
                }
            }

            // The footer sits at adapter position 20; subtracting the first visible position gives
            // its child index, and the tap retries page 2.
            list.performItemClick(list.getChildAt(20 - list.getFirstVisiblePosition()), 20, 20);
            // The footer is removed once every favorite is loaded.
            waitFor(() -> rowCount(list) == 21 && list.getFooterViewsCount() == 0);
            list.setSelection(20);
            assertEquals("412-741157", rowText(list, 20, R.id.property_list_item_case_number));
            assertEquals(ids, AppUtils.getFavorites(favorites));
        }
    }

    /** Property rows in the list, the load-more footer left out. */
    private static int rowCount(ListView list) {
        // The adapter's count includes the footer; e.g. 20 rows plus the footer gives 21 - 1 = 20.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static boolean shown(FavoritesActivity activity, int id) {
        // isShown needs the view and all its ancestors to be visible.
        return activity.findViewById(id).isShown();
    }
}
