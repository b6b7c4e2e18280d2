/*
 * Launches the home screen and checks that it shows the search box and the Go, Nearby and Filter
 * buttons, each of the expected widget type.
 */
package com.evremex.hudhomestore.activity.propertysearch.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;

import org.junit.Test;

public class HomeScreenTest extends AppTest {

    @Test
    public void launcherIntentOpensTheSearchBoxAndItsThreeButtons() {
        PropertySearchActivity home = launchHome();

        // The cast fails the test if the view is not an EditText, and assertNotNull fails it if
        // the view is missing.
        assertNotNull((EditText) home.findViewById(R.id.property_search_edit));
        assertTrue(home.findViewById(R.id.home_button_go) instanceof Button);
        assertTrue(home.findViewById(R.id.home_button_nearby_search) instanceof Button);
        assertTrue(home.findViewById(R.id.home_button_filter) instanceof Button);
    }
}
