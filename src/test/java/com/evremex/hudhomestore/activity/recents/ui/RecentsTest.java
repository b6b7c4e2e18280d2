/*
 * Drives the Recents screen under Robolectric. Each test starts on the home screen and stores
 * searches or property case numbers, either through the search box or through AppUtils. It then
 * opens Recents from the menu and checks the two pager tabs against the stored data. listOn
 * switches the ViewPager to a tab, drains the main looper so that page's fragment exists, and
 * returns the fragment's ListView. The tests read, click or check rows there, and after each
 * change they assert both the adapter count and what AppUtils reads back.
 */
package com.evremex.hudhomestore.activity.recents.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ListView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.c.AppUtils;
import com.evremex.hudhomestore.model.SearchFilter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

// A phone-sized screen, so all the rows are drawn at once.
@Config(qualifiers = "w411dp-h731dp")
public class RecentsTest extends AppTest {

    @Test
    public void searchesTabOpensAStoredSearchMovesItUpAndSelectAllDeletes() {
        PropertySearchActivity home = launchHome();
        // The two searches run in this order, so the list is expected to show the newer one on top
        // and the older one in row 1.
        for (String[] search : new String[][] {{"Des", "Des Moines, IA"}, {"Hou", "Houston, TX"}}) {
            pickSuggestion(home, search[0], search[1]);
            home.findViewById(R.id.home_button_go).performClick();
        }
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_RECENTS);
        RecentsActivity recents = next(home);
        ListView list = listOn(recents, 0);
        assertEquals("Houston, TX", rowText(list, 0, R.id.location_item));
        assertEquals("Des Moines, IA", rowText(list, 1, R.id.location_item));

        // Clicking the older search in row 1 has to start SearchResultActivity with that keyword
        // as the filter. It also has to move that search to the front of the stored locations,
        // which is why the stored order below is the reverse of the rows above.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent results = shadowOf(recents).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        SearchFilter filter = (SearchFilter) results.getSerializableExtra("PropertySearchFilter");
        assertEquals("Des Moines, IA", filter.getKeyword());
        assertEquals(Arrays.asList("Des Moines, IA", "Houston, TX"), AppUtils.getRecentLocations(recents));

        // Checking one row starts the contextual action mode. Select all must then check the other
        // row too, and delete must empty both the adapter and the stored list.
        list.setItemChecked(0, true);
        tapInActionMode(list, R.id.select_all);
        assertTrue(list.isItemChecked(1));
        tapInActionMode(list, R.id.ID_ACTION_DELETE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Collections.emptyList(), AppUtils.getRecentLocations(recents));
    }

    @Test
    public void propertiesTabListsStoredPropertiesDropsUnknownAndDeletesCheckedOrAll() {
        PropertySearchActivity home = launchHome();
        // Four ids are stored, but only three rows are expected. The second id is dropped from the
        // rows and from storage, and the other three keep their saved order.
        AppUtils.saveRecentProperties(home, Arrays.asList("022-418836", "000-000000", "161-507731", "512-803346"));
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_RECENTS);
        RecentsActivity recents = next(home);
        ListView list = listOn(recents, 1);
        // The properties tab fills asynchronously, so rows are read only once all three exist and
        // the progress container is hidden.
        waitFor(() -> list.getAdapter().getCount() == 3 && !recents.findViewById(R.id.ID_PROGRESS_CONTAINER).isShown());

        assertEquals("$199,000.00", rowText(list, 0, R.id.property_list_item_price));
        assertEquals("815 SE Park Ave", rowText(list, 1, R.id.property_list_item_address));
        assertEquals("512-803346", rowText(list, 2, R.id.property_list_item_case_number));
        assertEquals(Arrays.asList("022-418836", "161-507731", "512-803346"), AppUtils.getRecentProperties(recents));

        // Deleting only the checked middle row has to shift the last row up to position 1 and
        // remove just that id from storage, keeping the order of the rest.
        list.setItemChecked(1, true);
        tapInActionMode(list, R.id.ID_ACTION_DELETE);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("512-803346", rowText(list, 1, R.id.property_list_item_case_number));
        assertEquals(Arrays.asList("022-418836", "512-803346"), AppUtils.getRecentProperties(recents));

        list.setItemChecked(0, true);
        tapInActionMode(list, R.id.select_all);
        assertTrue(list.isItemChecked(1));
        tapInActionMode(list, R.id.ID_ACTION_DELETE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(Collections.emptyList(), AppUtils.getRecentProperties(recents));
    }

    @Test
    public void offlinePropertiesTabShowsToastAndRetryViewThatLoadsOnceOnline() {
        PropertySearchActivity home = launchHome();
        AppUtils.saveRecentProperties(home, Collections.singletonList("161-507731"));
        // The network is off before Recents opens, so loading the properties tab is expected to
        // end in the error view and a toast instead of rows.
        setOnline(false);
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_RECENTS);
        RecentsActivity recents = next(home);
        ListView list = listOn(recents, 1);
        assertTrue(recents.findViewById(R.id.ID_LOADING_ERROR).isShown());
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());

        // Once back online, clicking the error view has to retry the load. The single stored
        // property then appears with its price.
        setOnline(true);
        recents.findViewById(R.id.ID_LOADING_ERROR).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && !recents.findViewById(R.id.ID_PROGRESS_CONTAINER).isShown());
        assertEquals("$64,500.00", rowText(list, 0, R.id.property_list_item_price));
    }

    @Test
    public void propertiesTabLoadsTheThumbnailOfAPropertyOpenedFromAStoredSearch() {
        PropertySearchActivity home = launchHome();
        pickSuggestion(home, "Des", "Des Moines, IA");
        home.findViewById(R.id.home_button_go).performClick();
        shadowOf(home).clickMenuItem(R.id.ID_ACTION_RECENTS);
        // The activity is built through a controller the test keeps, so Recents can be paused
        // while results and details are open and resumed afterwards.
        ActivityController<RecentsActivity> controller =
                Robolectric.buildActivity(RecentsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        RecentsActivity recents = controller.get();
        ListView searches = listOn(recents, 0);
        searches.performItemClick(searches.getChildAt(0), 0, 0);
        controller.pause();
        SearchResultActivity results = next(recents);
        waitFor(() -> !TextUtils.isEmpty(results.getSupportActionBar().getSubtitle()));
        // Opening the details of the listing at position 2 of the results is expected to add its
        // case number to the recent properties.
        openDetails(results, 2);

        // On resume, the properties tab must list that one property. Its thumbnail ending as a
        // TransitionDrawable is what the test waits for as the sign that the image arrived.
        controller.resume();
        ListView list = listOn(recents, 1);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("161-482913", rowText(list, 0, R.id.property_list_item_case_number));
        ImageView thumbnail = list.getChildAt(0).findViewById(R.id.property_list_item_thumbnail);
        waitFor(() -> thumbnail.getDrawable() instanceof TransitionDrawable);
    }

    /** Swipes to the tab (0 searches, 1 properties) and returns its list. */
    private static ListView listOn(RecentsActivity recents, int tab) {
        ViewPager pager = recents.findViewById(R.id.recents_pager);
        // Switching without animation, then idling the main looper, lets the pager create and
        // attach the page before its fragment is looked up.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Both pages sit in the fragment manager, so a page is found by its class rather than by
        // its position in that list.
        Class<?> type = tab == 0 ? RecentSearchesFragment.class : RecentsListFragment.class;
        for (Fragment page : recents.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return ((ListFragment) page).getListView();
            }
        }
        // Reached only when no fragment of the wanted class was added after the looper drained.
        throw new AssertionError("no page " + tab);
    }
}
