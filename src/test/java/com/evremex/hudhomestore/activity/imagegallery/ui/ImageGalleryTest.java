/*
 * Opens the gallery for a four-image listing from its details screen. It checks the "n of 4"
 * subtitle counter, the pages loaded around the current one, the slideshow timer, and saving the
 * shown image to the public pictures folder, including the toast for a failed write. The save
 * depends on the slideshow having moved to image 2, because the expected file name carries that
 * index. A second test starts the gallery with no extras and expects it to close.
 */
package com.evremex.hudhomestore.activity.imagegallery.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evremex.hudhomestore.AppTest;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.propertydetails.ui.PropertyDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

public class ImageGalleryTest extends AppTest {

    @Test
    public void galleryLoadsTheImagesCountsThemAndSavesOne() throws IOException {
        ImageDetailActivity gallery = openGallery();
        assertEquals("1 of 4", subtitle(gallery));
        // Next and previous pause the slideshow.
        gallery.findViewById(R.id.image_gallery_next).performClick();
        assertEquals("2 of 4", subtitle(gallery));
        gallery.findViewById(R.id.image_gallery_previous).performClick();
        assertEquals("1 of 4", subtitle(gallery));
        // The pager keeps two pages on each side: images 1 to 3 load from the service.
        waitFor(() -> loadedImages(gallery.imagePager) == 3);

        gallery.findViewById(R.id.image_gallery_play).performClick();
        // Idling the main looper for five seconds lets exactly one slideshow step run, moving the
        // counter from 1 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("2 of 4", subtitle(gallery));

        // Marks the shadowed external storage as mounted before either save is attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Property_Case_Number_161-482913_image_2.png");
        // A folder in the file's place makes the write fail, and the user is told so.
        assertTrue(saved.mkdirs());
        shadowOf(gallery).clickMenuItem(R.id.ID_ACTION_SAVE_IMAGE);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.delete());
        shadowOf(gallery).clickMenuItem(R.id.ID_ACTION_SAVE_IMAGE);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        assertPng(saved);
    }

    @Test
    public void withoutExtrasTheGalleryClosesAtOnce() {
        // No case number or image count is supplied, so the gallery must already be finishing when
        // start returns it.
        assertTrue(start(new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)).isFinishing());
    }

    /**
     * Counts pager children whose image view holds a BitmapDrawable with a non-null bitmap; a
     * placeholder of another drawable type, or an empty view, counts as not loaded.
     */
    private static int loadedImages(ViewGroup pager) {
        int loaded = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable image = ((ImageView) pager.getChildAt(i).findViewById(R.id.property_image)).getDrawable();
            if (image instanceof BitmapDrawable && ((BitmapDrawable) image).getBitmap() != null) {
                loaded++;
            }
        }
        return loaded;
    }

    /**
     * String.valueOf turns a null subtitle into the text "null", so a missing subtitle fails the
     * equality checks instead of throwing.
     */
    private static String subtitle(ImageDetailActivity gallery) {
        return String.valueOf(gallery.getSupportActionBar().getSubtitle());
    }

    /** Des Moines' 161-482913 (4 images): home, results, details, then the details' photos button. */
    private static ImageDetailActivity openGallery() {
        // Position 2 selects the four-image listing, and the "of 4" counter in the test depends on
        // that choice.
        PropertyDetailsActivity details = openDetails(search("Des Moines, IA"), 2);
        details.findViewById(R.id.btn_property_details_image_gallery).performClick();
        return next(details);
    }
}
