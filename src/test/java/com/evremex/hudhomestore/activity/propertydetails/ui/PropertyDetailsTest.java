/*
 * Checks the property details screen from the outside. It covers the fields shown for one listing,
 * the recent and favourite lists the screen updates, and the map and email intents it hands on. It
 * also covers how the screen copes with no extras, an unknown case number and a failing service.
 * Load errors appear in errorText, whose tap either closes the screen or retries, depending on the
 * cause.
 */
package com.evremex.hudhomestore.activity.propertydetails.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;
import com.evremex.hudhomestore.c.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

public class PropertyDetailsTest extends AppTest {

    @Test
    public void detailsShowTheListingAndHandOnFavouriteMapAndEmail() throws IOException {
        // Position 2 is the 161-482913 listing in the Des Moines results, and every expected field
        // below belongs to it.
        PropertyDetailsActivity details = openDetails(search("Des Moines, IA"), 2);

        assertEquals("Price: $89,900.00", text(details, R.id.property_details_price));
        assertEquals("2417 Hickman Rd", text(details, R.id.property_details_address));
        assertEquals("Iowa 50310", text(details, R.id.property_details_state_zip));
        assertEquals("Polk County", text(details, R.id.property_details_county));
        assertEquals("4 images", text(details, R.id.property_details_number_of_images));
        assertEquals("161-482913", text(details, R.id.property_details_case_number));
        assertEquals("1120", text(details, R.id.property_details_sqft));
        assertEquals("$0.00 None", text(details, R.id.property_details_hoa_fees));
        assertEquals("Detached Garage", text(details, R.id.property_details_parking));
        assertEquals("Exclusive", text(details, R.id.property_details_listing_period));
        assertEquals("03/14/2024 11:59 PM CT", text(details, R.id.property_details_bid_deadline));
        assertEquals("IN (Insured) *", text(details, R.id.property_details_fha_financing));
        assertEquals(View.VISIBLE, details.findViewById(R.id.property_details_buyers_select).getVisibility());
        // Opening the details puts this case number first among the recent properties.
        assertEquals("161-482913", AppUtils.getRecentProperties(details).get(0));

        details.findViewById(R.id.property_favorite_button).performClick();
        assertTrue(AppUtils.isFavorite(details, "161-482913"));
        details.findViewById(R.id.property_favorite_button).performClick();
        assertFalse(AppUtils.isFavorite(details, "161-482913"));
        // Removing the only favourite deletes the backing file rather than leaving it empty.
        assertFalse(details.getFileStreamPath(details.getString(R.string.file_favorite_properties)).exists());

        details.findViewById(R.id.property_view_map_button).performClick();
        // The geo query joins the street, city, state, zip and the bracketed price, with plus
        // signs for spaces. getNextStartedActivity consumes the intent, so the later null check
        // sees only what is started afterwards.
        assertEquals("geo:0,0?q=2417+Hickman+Rd+Des+Moines,+IA+50310+($89,900.00)",
                shadowOf(details).getNextStartedActivity().getDataString());

        ImageView thumbnail = details.findViewById(R.id.property_details_thumbnail);
        // The loaded thumbnail fades in over the placeholder.
        waitFor(() -> thumbnail.getDrawable() instanceof TransitionDrawable);
        shadowOf(details).clickMenuItem(R.id.ID_ACTION_EMAIL_PROPERTY);
        // The started intent wraps the email in EXTRA_INTENT, as a chooser does. The HTML type,
        // the body and the PNG stream are read from that inner intent.
        Intent email = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", email.getType());
        assertTrue(email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Case Number: 161-482913"));
        File attached = new File(((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertPng(attached);

        // A listing parsed without its address leaves the map button doing nothing.
        details.property.setAddress(null);
        details.findViewById(R.id.property_view_map_button).performClick();
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    @Test
    public void withoutExtrasTheEmptyScreenPausesAndClosesWithoutCrashing() {
        // With no extras the screen has nothing to load, and the test passes if the whole
        // lifecycle runs through destroy without throwing.
        Robolectric.buildActivity(PropertyDetailsActivity.class).setup().pause().stop().destroy();
    }

    @Test
    public void unknownCaseNumberShowsNoLongerListedAndTapGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PropertyDetailsActivity.class);
        // A case number with no listing behind it, which the screen must report as no longer
        // listed.
        intent.putExtra("PropertyCaseNumber", "000-000000");
        intent.putExtra("PropertyImageCount", 0);
        PropertyDetailsActivity details = (PropertyDetailsActivity) start(intent);
        waitFor(() -> details.errorText.getVisibility() == View.VISIBLE);
        assertEquals("Property is no longer listed.\n\nTap to go back.", details.errorText.getText().toString());

        // For this error, tapping the message finishes the screen instead of retrying.
        details.errorText.performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void failingServiceShowsRetryThatLoadsOnceItIsBack() {
        SearchResultActivity results = search("Des Moines, IA");
        ListView list = results.findViewById(android.R.id.list);
        // The service is down only for the click and the wait for the error. The finally block
        // restarts it, so a failed wait cannot leave it stopped for later tests.
        stopService();
        PropertyDetailsActivity details;
        try {
            list.performItemClick(list.getChildAt(2), 2, 2);
            details = next(results);
            waitFor(() -> details.errorText.getVisibility() == View.VISIBLE);
        } finally {
            startService();
        }
        // With the service back, tapping the error retries. The hidden progress container marks
        // the load as finished before the address is read.
        details.errorText.performClick();
        waitFor(() -> details.progressContainer.getVisibility() == View.GONE);
        assertEquals("2417 Hickman Rd", text(details, R.id.property_details_address));
    }

    /**
     * Reads a view's text by id; the cast fails the test if the id names a view that is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
