/*
 * One-test entry point that boots the app under Robolectric's native graphics mode, which makes
 * decor.draw produce real pixels. launch starts the stub and applies any qualifiers before the
 * application is fetched. It then builds the launcher activity, idles the looper, and hands the
 * decor view to dump for a recursive text tree and to write for the PNG. The stub is stopped in
 * finally whatever fails.
 */
package com.evremex.hudhomestore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import listingservice.ListingService;

/**
 * The start. Android is this app's host and Robolectric stands in for it here: this starts the
 * listing service stub, then launches the app as Android does, with the manifest's Application
 * class and the activity its launcher intent names, prints the screen's view tree with its texts
 * and writes target/screenshots/launch.png. Surefire's default includes skip it; run it with
 * `mvn test -Dtest=LaunchApp` (optionally -Dqualifiers=w411dp-h731dp-xxhdpi).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        ListingService service = ListingService.start(8731, "stubs/listing-service/listings.txt");
        try {
            String qualifiers = System.getProperty("qualifiers");
            if (qualifiers != null) {
                // Must run before the activity is built so its resources and layout are chosen
                // under these qualifiers.
                RuntimeEnvironment.setQualifiers(qualifiers);
            }
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> type =
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            // Runs work posted during setup, so the dump and screenshot show the screen after it
            // settles.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("application " + context.getClass().getName() + ", activity " + type.getName());
            dump(activity.getWindow().getDecorView(), "");
            write(activity, "launch.png");
        } finally {
            service.stop();
        }
    }

    private static void dump(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        int id = view.getId();
        if (id != View.NO_ID) {
            // Ids whose top byte is zero are not package resources (View.generateViewId gives such
            // ids), so they print as hex instead of being looked up, which would throw.
            line.append(" #").append((id >>> 24) != 0
                    ? view.getResources().getResourceEntryName(id) : Integer.toHexString(id));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // Appends position relative to the parent and size, e.g. " [0,56 411x48]".
        line.append(" [").append(view.getLeft()).append(',').append(view.getTop()).append(' ')
                .append(view.getWidth()).append('x').append(view.getHeight()).append(']');
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " gone" : " invisible");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth-first, with two more spaces of indent per level.
                dump(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private static void write(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor's laid-out size; a zero width or height would make createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // The result is not checked; if the directory can't be made, FileOutputStream throws.
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }
}
