package com.evremex.hudhomestore.activity.imagegallery.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.imageloading.ImageCacheParams;
import com.evremex.hudhomestore.imageloading.ImageFetcher;
import com.evremex.hudhomestore.c.ApiClient;
import com.evremex.hudhomestore.c.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Displays a property's images in a pager, with previous/next/play controls
 * and a timed slideshow.
 */
public class ImageDetailActivity extends AppCompatActivity  implements View.OnClickListener {

    private ImagePagerAdapter pagerAdapter;
    /**
     * Target decode size in pixels, set once from the display in onCreate.
     */
    private int longSide = 0;
    private int shortSide = 0;
    ViewPager imagePager;
    /**
     * Taken from the "PropertyImageCount" extra. It sizes the pager and bounds every position
     * check.
     */
    int imageCount = 0;
    String caseNumber = "";
    /**
     * All slideshow and hide-controls callbacks go through this one handler, so removeCallbacks
     * must use it too.
     */
    final Handler handler = new Handler();
    Runnable slideshowRunnable = null;
    private Runnable hideControlsRunnable = null;
    /**
     * Starts true because onResume always starts the slideshow.
     */
    boolean playing = true;
    /**
     * Page the slideshow last moved to. If the current page differs when the timer fires, the user
     * moved and the slideshow pauses.
     */
    int autoAdvancePosition = 0;
    private ImageFetcher imageFetcher;

    public int getLongSide() {
        return longSide;
    }

    public int getShortSide() {
        return shortSide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getIntent().getExtras();
        // We're only interested in the property details, so if there aren't some included,
        // just back up and get out of here
        if (data == null || data.isEmpty()) {
            onBackPressed();
        }
        if (data != null && data.containsKey("PropertyCaseNumber") && data.containsKey("PropertyImageCount")) {
            caseNumber = data.getString("PropertyCaseNumber");
            imageCount = data.getInt("PropertyImageCount");

            if (caseNumber == null || caseNumber.equals("") || imageCount == 0) {
                onBackPressed();
            }
        } else {
            onBackPressed();
        }

        // Stops the display from timing out during the slideshow.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_image_gallery);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        // Make sure the toolbar exists in the activity and is not null
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // The values don't depend on orientation. Both 720x1280 and 1280x720 give shortSide 720
        // and longSide 1280.
        shortSide = Math.min(height, width);
        longSide = Math.max(height, width);

        // Limit the size of the bitmaps to load
        if (longSide > 1280) {
            // The aspect ratio isn't kept. A 1080x1920 screen becomes 1280 by 800, a 16:10 box for
            // a 16:9 display.
            longSide = 1280;
            shortSide = 800;
        }

        ImageCacheParams cacheParams = new ImageCacheParams(this, "images");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            cacheParams.setCachePercent(0.15f); // Set memory cache to 15% of app memory
        } else {
            cacheParams.setCachePercent(0.25f); // Set memory cache to 25% of app memory
        }

        imageFetcher = new ImageFetcher(this, longSide, shortSide);
        imageFetcher.initImageCache(getSupportFragmentManager(), cacheParams);
        imageFetcher.setFadeIn(false);

        // Set up ViewPager and adapter
        pagerAdapter = new ImagePagerAdapter(this, getSupportFragmentManager(), imageCount);
        imagePager = (ViewPager) findViewById(R.id.image_gallery_pager);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(new PagePositionListener(ImageDetailActivity.this));
        // Keeps two pages on each side alive, so neighbours are ready when the slideshow or the
        // buttons move.
        imagePager.setOffscreenPageLimit(2);
        // Tapping the pager toggles the controls through onClick, which also pauses the slideshow.
        imagePager.setOnClickListener(this);
        // Page transforms use view alpha, scale and translation, which only exist from API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            imagePager.setPageTransformer(true, new ZoomPageTransformer(ImageDetailActivity.this));
        }

        // The slideshow takes this position as its starting point when onResume starts it.
        imagePager.setCurrentItem(0);

        // Sets the first subtitle. Later changes come from PagePositionListener.
        updateCounter();

        bindControls();

        // The runnables are only created here. Nothing is scheduled until onResume.
        initSlideshow();
        initHideControls();
    }

    private void bindControls() {

        ImageView previous = (ImageView) findViewById(R.id.image_gallery_previous);
        if (previous != null) {
            previous.setOnClickListener(new PreviousClickListener(this));
        }

        ImageView next = (ImageView) findViewById(R.id.image_gallery_next);
        if (next != null) {
            next.setOnClickListener(new NextClickListener(this));
        }

        ImageView play = (ImageView) findViewById(R.id.image_gallery_play);
        if (play != null) {
            play.setOnClickListener(new PlayPauseClickListener(this));
        }
    }

    // Update the image pager page counter
    private void updateCounter() {
        // Falls back to 1 when the position is out of range. Positions are 0-based, so page 0
        // shows as 1.
        int displayCount = 1;
        if ((pagerAdapter != null) &&
                (imagePager.getCurrentItem() >= 0) &&
                (imagePager.getCurrentItem() < imageCount)) {
            displayCount = imagePager.getCurrentItem() + 1;
        }

        // The format needs two integer slots, current then total. Page 2 of 12 images shows 3 and
        // 12.
        getSupportActionBar().setSubtitle(String.format(getResources().getString(R.string.current_gallery_image),
                displayCount, imageCount));

        // Make sure that, with the subtitle added, the action bar is showing in the correct mode
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().show();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch(item.getItemId()) {

            case android.R.id.home:

                // User clicked on it's standard back button icon so back out
                onBackPressed();
                break;

            case R.id.ID_ACTION_SAVE_IMAGE:
                // Image numbers are 1-based, so page 0 saves image 1.
                if ((pagerAdapter != null) &&
                        (imagePager.getCurrentItem() >= 0) &&
                        (imagePager.getCurrentItem() < imageCount)) {
                    saveImage(imagePager.getCurrentItem() + 1);
                }
                break;
            case R.id.ID_ACTION_HELP:
                Intent intent = new Intent();
                intent.setClass( this, HelpActivity.class);
                Bundle data = new Bundle();
                data.putString("HelpSource", "Images");
                intent.putExtras(data);

                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Check for active internet connection
        boolean connectionUnavailable = ApiClient.isOffline(this);
        if (connectionUnavailable) {
            Toast.makeText(this.getApplicationContext(), R.string.error_msg_no_connection, Toast.LENGTH_SHORT).show();
        }

        // Resume the image fetcher
        imageFetcher.setPauseWork(false);

        // Start the slide show, and the hide controls timer
        startSlideshow();
        // Resuming always restarts the slideshow, even if the user had paused it, and hides the
        // controls after 3 s.
        scheduleHideControls();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pause the image fetcher, flush its cache and stop the slideshow timer
        imageFetcher.setPauseWork(true);
        imageFetcher.flushCache();

        if (slideshowRunnable != null) {
            handler.removeCallbacks(slideshowRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Close the image cache
        imageFetcher.closeCache();
    }


    @Override
    public void onStart() {
        super.onStart();

        // Get tracker.
        final Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Image Gallery");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        t.setScreenName(null);
    }

    ImageFetcher getImageFetcher() {
        return imageFetcher;
    }

    // Save an image to local storage
    void saveImage(int imageNumber) {


        // imageNumber is 1-based and is rebuilt into the same cache key the pages use. Only an
        // image already in the cache can be saved.
        try {
            // Get the photo from the image fetcher if already downloaded
            Bitmap propertyImage;


            // Check that external storage is mounted
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

                // Get the property image we'd like to save
                // Try to get from cache
                String imageCacheKey = BitmapUtils.buildCacheKey(
                        "image",
                        caseNumber,
                        imageNumber);

                propertyImage = imageFetcher.getBitmapFromCache(imageCacheKey);

                // If it's not in the cache, explain we can't get it to save
                if (propertyImage != null) {
                    // Figure out what to call the image file
                    File imagesRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    // Case number 12 and image 3 give "Property_Case_Number_12_image_3.png".
                    // Saving the same image again overwrites that file.
                    String destFilename = "Property_Case_Number_" + caseNumber + "_image_" + Integer.toString(imageNumber) + ".png";

                    // Save the file to storage
                    FileOutputStream out = null;
                    try {
                        imagesRoot.mkdir();
                        File file = new File(imagesRoot, destFilename);
                        out = new FileOutputStream(file);
                        byte[] page = BitmapUtils.toPngBytes(propertyImage);
                        out.write(page);

                    } catch (Exception e) {
                        Toast.makeText(ImageDetailActivity.this, "Image could not be saved", Toast.LENGTH_SHORT).show();
                        return;
                    } finally {
                        try {
                            if (out != null)
                                out.close();
                        } catch (IOException e) {
                            /* ignore */
                        }
                    }

                    // Use a media scanner to get the file added to the system
                    MediaScannerConnection.scanFile(ImageDetailActivity.this, new String[]{imagesRoot.getAbsolutePath() + File.separator + destFilename}, new String[]{"image/png"}, null);

                    // Give a little confirmation of success
                    Toast.makeText(ImageDetailActivity.this, "Image saved", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ImageDetailActivity.this, "Image not available", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ImageDetailActivity.this, "Storage is not available", Toast.LENGTH_SHORT).show();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // These three ids must be in the layout. bindControls allows them to be absent, but this
        // method and hideControls do not.
        ImageView previous = (ImageView) findViewById(R.id.image_gallery_previous);
        ImageView next = (ImageView) findViewById(R.id.image_gallery_next);
        ImageView play = (ImageView) findViewById(R.id.image_gallery_play);
        // The controls follow the action bar, which decides whether this tap hides or shows
        // everything.
        if (getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
            if (previous.getVisibility() == View.VISIBLE) {
                previous.setVisibility(View.GONE);
            }
            if (next.getVisibility() == View.VISIBLE) {
                next.setVisibility(View.GONE);
            }
            if (play.getVisibility() == View.VISIBLE) {
                play.setVisibility(View.GONE);
            }

        } else {
            getSupportActionBar().show();
            if (previous.getVisibility() == View.GONE) {
                previous.setVisibility(View.VISIBLE);
            }
            if (next.getVisibility() == View.GONE) {
                next.setVisibility(View.VISIBLE);
            }
            if (play.getVisibility() == View.GONE) {
                play.setVisibility(View.VISIBLE);
            }
        }

        // As we are stopping for this, make sure slideshow is paused
        pauseSlideshow();
    }

    /**
     * Hides without toggling. Used by the timer and by the play button.
     */
    final void hideControls() {
        ImageView previous = (ImageView) findViewById(R.id.image_gallery_previous);
        ImageView next = (ImageView) findViewById(R.id.image_gallery_next);
        ImageView play = (ImageView) findViewById(R.id.image_gallery_play);
        getSupportActionBar().hide();
        if (previous.getVisibility() == View.VISIBLE) {
            previous.setVisibility(View.GONE);
        }
        if (next.getVisibility() == View.VISIBLE) {
            next.setVisibility(View.GONE);
        }
        if (play.getVisibility() == View.VISIBLE) {
            play.setVisibility(View.GONE);
        }
    }


    private void initSlideshow() {
        // A single image has nothing to advance to, so no runnable is made.
        if (imageCount > 1) {
            slideshowRunnable = new SlideshowRunnable(ImageDetailActivity.this);
        }
    }

    private void initHideControls() {
        hideControlsRunnable = new HideControlsRunnable(ImageDetailActivity.this);
    }

    private void scheduleHideControls() {
        if (hideControlsRunnable == null) {
            initHideControls();
        }
        // Hides the controls 3000 ms after this call.
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    final void pauseSlideshow() {
        if (slideshowRunnable != null) {
            handler.removeCallbacks(slideshowRunnable);
        }
        playing = false;
        // The icon shows the action the button will take: play while paused, pause while playing.
        updatePlayIcon(true);
    }

    final void startSlideshow() {
        playing = true;
        // Resets the baseline to the current page, so a swipe made before starting isn't taken as
        // the user moving away.
        autoAdvancePosition = imagePager.getCurrentItem();
        if (slideshowRunnable == null) {

            initSlideshow();
        }
        // The first advance comes 5 s after starting. SlideshowRunnable then reposts itself with
        // the same delay.
        handler.postDelayed(slideshowRunnable, 5000);
        updatePlayIcon(false);
    }

    private void updatePlayIcon(Boolean showPlay) {
        ImageView play = (ImageView) findViewById(R.id.image_gallery_play);
        if (play != null) {
            if (showPlay) {
                play.setImageResource(R.drawable.ic_action_play);
            } else {
                play.setImageResource(R.drawable.ic_action_pause);
            }
        }
    }
}
