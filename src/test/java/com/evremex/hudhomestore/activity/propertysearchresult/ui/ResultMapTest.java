/*
 * Opens the map for a Des Moines search and finds markers and the info window by walking the map
 * frame's view tree for content descriptions. Clicking marker 1 opens its info window with that
 * listing's price, address and rooms. Clicking the window starts the details screen with the same
 * extras a list row sends. The results menu's map item must open the same map.
 */
package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;

import org.junit.Test;

public class ResultMapTest extends AppTest {

    @Test
    public void mapShowsAMarkerPerResultAndItsInfoWindowOpensThatProperty() {
        SearchResultActivity results = search("Des Moines, IA");

        results.findViewById(R.id.view_map_button).performClick();
        MapSearchResultActivity map = next(results);
        View frame = map.findViewById(R.id.map);
        // Price order: marker 0 is 161-507731, marker 1 is 161-482913.
        assertNotNull(described(frame, "0"));
        // With two results, no marker 2 exists.
        assertNull(described(frame, "2"));
        described(frame, "1").performClick();
        View window = described(frame, "Info window 1");
        assertEquals("$89,900.00", text(window, R.id.map_info_window_price));
        assertEquals("2417 Hickman Rd", text(window, R.id.map_info_window_address));
        assertEquals("Des Moines, IA 50310", text(window, R.id.map_info_window_city_state_zip));
        assertEquals("Bed: 3 / Bath: 1.0", text(window, R.id.map_info_window_bed_bath));

        window.performClick();
        Intent details = shadowOf(map).getNextStartedActivity();
        assertEquals(PropertyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("161-482913", details.getStringExtra("PropertyCaseNumber"));
        // These extras match those that a results row click sends for the same listing.
        assertEquals(4, details.getIntExtra("PropertyImageCount", -1));

        // The menu's map item opens the same map.
        shadowOf(results).clickMenuItem(R.id.ID_ACTION_MAP);
        assertNotNull(described(next(results).findViewById(R.id.map), "1"));
    }

    /** The view in the tree whose content description is exactly the given text. */
    private static View described(View view, String description) {
        // Searches depth-first, checking a view before its children, and returns the first match.
        // A null description never equals the text, and null is returned when nothing in the tree
        // matches.
        if (description.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = described(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Casts to TextView, so an id that names another kind of view fails the test.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
