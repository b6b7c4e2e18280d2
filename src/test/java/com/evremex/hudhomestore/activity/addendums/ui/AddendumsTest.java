/*
 * Tests the addendum list reached from a listing's details: the documents it lists and the viewer
 * intent a tap sends, the empty message for a listing without addendums, and the retry path when
 * the screen opens offline. Each test walks search, details and the addendums button, and the
 * expected texts and URLs come from the stub's listings file.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;

import org.junit.Test;

public class AddendumsTest extends AppTest {

    @Test
    public void addendumsAreListedAndATapOpensTheDocumentViewer() {
        // Position 2 is the second listing, since position 0 is the filter header.
        AddendumListActivity addendums = openAddendums(openDetails(search("Des Moines, IA"), 2));
        ListView list = addendums.findViewById(android.R.id.list);
        // The list fills asynchronously; the wait ends once an adapter is set and both addendums
        // are in it.
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        assertEquals("Property Condition Report", description(list, 0));
        assertEquals("Lead-Based Paint Disclosure", description(list, 1));

        // Position 1 is the second addendum; this list has no header.
        list.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(addendums).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        // The document URL is passed whole as the url parameter of the viewer address.
        assertEquals("https://docs.google.com/gview?url="
                + "http://www.propertysite.example/documents/161-482913/lead-paint-disclosure.pdf", viewer.getDataString());
    }

    @Test
    public void listingWithoutAddendumsShowsTheEmptyMessage() {
        AddendumListActivity addendums = openAddendums(openDetails(search("Cleveland, OH"), 1));
        TextView empty = addendums.findViewById(R.id.no_addendums_found);
        View progress = addendums.findViewById(R.id.ID_PROGRESS_CONTAINER);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No addendums found for this property.", empty.getText().toString());
    }

    @Test
    public void offlineOrFailingServiceShowsRetryThatLoadsOnceBothAreBack() {
        PropertyDetailsActivity details = openDetails(search("Des Moines, IA"), 2);
        // Going offline before the screen opens makes its very first load find no network.
        setOnline(false);
        AddendumListActivity addendums = openAddendums(details);
        retryPastOfflineAndFailure(addendums);
        ListView list = addendums.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
    }

    private static AddendumListActivity openAddendums(PropertyDetailsActivity details) {
        details.findViewById(R.id.btn_property_details_addendums).performClick();
        return next(details);
    }

    private static String description(ListView list, int i) {
        // Builds the row straight from the adapter, so the check does not depend on the list
        // having laid out its children.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.addendum_list_item_description)).getText().toString();
    }
}
