/*
 * Checks AppUtils' two stores of case numbers, using the home activity as the Context. Favorites
 * change one id at a time and are expected to keep insertion order, ignore a repeated add, and
 * remove their file once empty. Recent properties are saved as a whole list, which must replace
 * what was stored, and can also be read back as one comma-separated string.
 */
package com.evremex.hudhomestore.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AppUtilsTest extends AppTest {

    @Test
    public void favoritesKeepOrderSkipDuplicatesAndRemoveDownToNoFile() {
        PropertySearchActivity home = launchHome();
        assertEquals(Collections.emptyList(), AppUtils.getFavorites(home));
        AppUtils.addFavorite(home, "161-482913");
        AppUtils.addFavorite(home, "512-803346");
        AppUtils.addFavorite(home, "022-418836");
        // A repeated id must neither be added again nor move from its place.
        AppUtils.addFavorite(home, "512-803346");
        assertEquals(Arrays.asList("161-482913", "512-803346", "022-418836"), AppUtils.getFavorites(home));
        assertTrue(AppUtils.isFavorite(home, "022-418836"));
        assertFalse(AppUtils.isFavorite(home, "161-507731"));

        // Removing an id that was never stored is expected to change nothing.
        AppUtils.removeFavorite(home, "161-507731");
        AppUtils.removeFavorite(home, "022-418836");
        AppUtils.removeFavorite(home, "161-482913");
        assertEquals(Collections.singletonList("512-803346"), AppUtils.getFavorites(home));
        AppUtils.removeFavorite(home, "512-803346");
        // Removing the last favorite must delete the favorite_properties file rather than leave it
        // empty.
        assertFalse(home.getFileStreamPath("favorite_properties").exists());

        // The adds below need the list that getFavorites returns to accept new entries.
        List saved = AppUtils.getFavorites(home);
        saved.add("093-611284");
        saved.add("411-592604");
        AppUtils.saveFavorites(home, saved);
        assertEquals(Arrays.asList("093-611284", "411-592604"), AppUtils.getFavorites(home));
        AppUtils.deleteFavorites(home);
        assertEquals(Collections.emptyList(), AppUtils.getFavorites(home));
        assertFalse(AppUtils.isFavorite(home, "093-611284"));
        // An empty save is expected to leave no favorites.
        AppUtils.saveFavorites(home, saved.subList(0, 0));
        assertEquals(Collections.emptyList(), AppUtils.getFavorites(home));
    }

    @Test
    public void recentPropertiesKeepOrderAndAShorterOrEmptySaveLeavesNoStaleIds() {
        PropertySearchActivity home = launchHome();
        // Before any save, the text form is an empty string.
        assertEquals("", AppUtils.getRecentPropertiesText(home));
        AppUtils.saveRecentProperties(home, Arrays.asList("161-482913", "512-803346", "022-418836"));
        assertEquals(Arrays.asList("161-482913", "512-803346", "022-418836"), AppUtils.getRecentProperties(home));
        assertEquals("161-482913,512-803346,022-418836", AppUtils.getRecentPropertiesText(home));

        // A shorter save must replace the whole list, not just overwrite its first entries.
        AppUtils.saveRecentProperties(home, Collections.singletonList("022-418836"));
        assertEquals(Collections.singletonList("022-418836"), AppUtils.getRecentProperties(home));
        assertEquals("022-418836", AppUtils.getRecentPropertiesText(home));

        // Saving null is expected to clear the list.
        AppUtils.saveRecentProperties(home, null);
        assertEquals(Collections.emptyList(), AppUtils.getRecentProperties(home));
    }
}
