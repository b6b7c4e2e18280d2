package com.evremex.hudhomestore;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @BeforeClass
    public static void startService() {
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
        return (PropertySearchActivity) start(launch);
    }

    /** Creates, starts and resumes the activity an intent names. */
    protected static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one asked Android to start last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return (T) start(intent);
    }

    /** Runs the main looper, advancing its clock, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(EditText edit, String text) {
        edit.requestFocus();
        edit.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the home search box, waits for the service's suggestions and picks one. */
    protected static void pickSuggestion(PropertySearchActivity home, String typed, String suggestion) {
        type((EditText) home.findViewById(R.id.property_search_edit), typed);
        ListView list = home.findViewById(android.R.id.list);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (suggestion.equals(list.getItemAtPosition(i))) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(suggestion + " not suggested");
    }
}
