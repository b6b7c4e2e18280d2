/*
 * Shared base of the Robolectric UI tests. A ListingService stub on port 8731 starts once before a
 * test class's tests and stops after them. The helpers chain like a user's path: launchHome, then
 * search (pick a suggestion, tap Go), then openDetails, with next following whatever intent an
 * activity started. Loads finish off the main thread, so waitFor pumps the main looper until a
 * condition holds. setOnline and retryPastOfflineAndFailure switch the network off and on and stop
 * or restart the stub to drive the error screens; the static network field carries the saved
 * connection between the offline and online calls.
 */
package com.evremex.hudhomestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.propertysearchresult.ui.SearchResultActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import listingservice.ListingService;

/**
 * Base of the app's tests: the listing service stub runs on the port the service_url resource
 * names, and the helpers move through the app as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static ListingService service;
    /**
     * Network that was active when setOnline(false) last ran; setOnline(true) restores it, and it
     * stays null until the first offline call.
     */
    private static NetworkInfo network;

    @BeforeClass
    public static void startService() {
        // One stub per test class, shared by all its tests; a test that stops it must start it
        // again, as retryPastOfflineAndFailure does in its finally.
        service = ListingService.start(8731, "stubs/listing-service/listings.txt");
    }

    @AfterClass
    public static void stopService() {
        service.stop();
    }

    /** Launches the activity the manifest's launcher intent names, as Android does. */
    protected static PropertySearchActivity launchHome() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast throws ClassCastException if the manifest's launcher activity is another class.
        return (PropertySearchActivity) start(launch);
    }

    /** Creates, starts and resumes the activity an intent names. */
    protected static Activity start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must be explicit; an
            // implicit intent has no component and this throws NullPointerException.
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, postCreate, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Turns a missing class into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one asked Android to start last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity pops the newest started intent, so calling next twice for one
        // start fails the second time.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        // Unchecked: a wrong T shows up as ClassCastException at the caller.
        return (T) start(intent);
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time. Each pass advances the looper's clock by 100 ms and
        // then sleeps 10 ms of real time, so work on background threads and the stub's responses
        // can arrive.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the final step posted, so the caller sees a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(EditText edit, String text) {
        edit.requestFocus();
        edit.setText(text);
        // Idling runs work that the text change posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the home search box, waits for the service's suggestions and picks one. */
    protected static void pickSuggestion(PropertySearchActivity home, String typed, String suggestion) {
        type((EditText) home.findViewById(R.id.property_search_edit), typed);
        ListView list = home.findViewById(android.R.id.list);
        // Suggestions arrive from the stub asynchronously; the list is ready once it is visible
        // and not empty.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (suggestion.equals(list.getItemAtPosition(i))) {
                // getChildAt(i) matches adapter position i only while the list is scrolled to its
                // top.
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(suggestion + " not suggested");
    }

    /** From the home screen: picks the place its first three letters suggest, taps Go, waits for the results. */
    protected static SearchResultActivity search(String place) {
        PropertySearchActivity home = launchHome();
        // Example: "Des Moines, IA" types "Des" and then picks the full name from the suggestions.
        pickSuggestion(home, place.substring(0, 3), place);
        home.findViewById(R.id.home_button_go).performClick();
        SearchResultActivity results = next(home);
        // The results count as loaded once the action bar subtitle is set.
        waitFor(() -> !TextUtils.isEmpty(results.getSupportActionBar().getSubtitle()));
        return results;
    }

    /** Taps list position i of the results (0 is the filter header) and waits for the details to load. */
    protected static PropertyDetailsActivity openDetails(SearchResultActivity results, int i) {
        ListView list = results.findViewById(android.R.id.list);
        // The child index equals the position only while the list is not scrolled.
        list.performItemClick(list.getChildAt(i), i, i);
        PropertyDetailsActivity details = next(results);
        // The details count as loaded once the progress container is gone.
        waitFor(() -> details.findViewById(R.id.ID_PROGRESS_CONTAINER).getVisibility() == View.GONE);
        return details;
    }

    /** Takes the device off its network, or puts it back on. */
    protected static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            // Saved only on the offline call, and setOnline(true) puts back whatever was saved, so
            // the two calls come in pairs.
            network = connectivity.getActiveNetworkInfo();
        }
        shadowOf(connectivity).setActiveNetworkInfo(online ? network : null);
    }

    /**
     * On a loading screen opened offline: the no-connection toast and the retry view show; back
     * online but with the service down, a tap on retry shows it again; with the service back, a
     * tap starts the load that the caller then waits for.
     */
    protected static void retryPastOfflineAndFailure(Activity screen) {
        // Expects the screen to have been opened while offline, so its first load already failed.
        assertEquals("No network connection.", ShadowToast.getTextOfLatestToast());
        View retry = screen.findViewById(R.id.ID_LOADING_ERROR);
        View spinner = screen.findViewById(R.id.ID_PROGRESS_BAR);
        assertEquals(View.VISIBLE, retry.getVisibility());

        setOnline(true);
        // With the network back but the stub down, the retry's load fails for a different reason
        // than before.
        stopService();
        try {
            retry.performClick();
            // The failure has been shown when the retry view is back and the spinner is hidden.
            waitFor(() -> retry.getVisibility() == View.VISIBLE && spinner.getVisibility() == View.GONE);
        } finally {
            // Restarted in finally so later tests have a stub even if the wait times out.
            startService();
        }
        // This tap starts the successful load; the caller waits for its result.
        retry.performClick();
    }

    /** Taps an item of the action mode that checking a row started, as a long press does. */
    protected static void tapInActionMode(ListView list, int item) {
        // Reads a private AbsListView field by name, so this depends on the Android framework
        // Robolectric runs.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        // Runs the item's action as if the user chose it from the action bar; flags 0.
        mode.getMenu().performIdentifierAction(item, 0);
    }

    /** A row's text as drawn: a frame passes first, so the list has laid out its rows. */
    protected static String rowText(ListView list, int row, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Subtracting the first visible position turns an adapter position into a child index: row
        // 20 with first visible 5 is child 15.
        TextView text = list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(id);
        return text.getText().toString();
    }

    protected static void assertPng(File file) throws IOException {
        byte[] magic = new byte[4];
        try (FileInputStream in = new FileInputStream(file)) {
            // The read must fill all four bytes; a shorter file fails here.
            assertEquals(4, in.read(magic));
        }
        assertEquals("\u0089PNG", new String(magic, "ISO-8859-1"));
    }
}
