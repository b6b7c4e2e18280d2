package com.evremex.hudhomestore.imageloading;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.evremex.hudhomestore.model.Photo;

/**
 * This class wraps up completing some arbitrary long running work when loading
 * a bitmap to an ImageView. It handles things like using a memory and disk
 * cache, running the work in a background thread and setting a placeholder
 * image.
 *
 */
public abstract class ImageLoader {
    /**
     * Package-private so BitmapWorkerTask can use it from its background thread. It is null until
     * initImageCache runs and is reset to null by closeCache.
     */
    ImageCache imageCache;
    private ImageCacheParams cacheParams;
    private Bitmap loadingBitmap;
    private boolean fadeIn = true;
    /**
     * When true, tasks skip the disk read and processing and discard their results. Background
     * threads read it without taking pauseWorkLock.
     */
    boolean exitTasksEarly = false;
    /**
     * Guarded by pauseWorkLock. Tasks block on that lock while this is true.
     */
    protected boolean pauseWork = false;
    final Object pauseWorkLock = new Object();
    protected Resources resources;

    protected ImageLoader(Context context) {
        resources = context.getResources();
    }

    /**
     * Return the {@link ImageCache} object asociated with this task
     *
     * @return
     */
    protected ImageCache getImageCache() {
        return imageCache;
    }

    /**
     * Load an image specified by the data parameter into an ImageView (override
     * {@link ImageLoader#processBitmap(Object)} to define the processing
     * logic). A memory and disk cache will be used if an {@link ImageCache}
     * has been set using
     * {@link ImageLoader#initImageCache(android.support.v4.app.FragmentManager,
     * ImageCacheParams)}. If the
     * image is found in the memory cache, it is set immediately, otherwise a
     * {@link BitmapWorkerTask} will be created to asynchronously load the
     * bitmap.
     *
     * @param data      The URL of the image to download.
     * @param imageView The ImageView to bind the downloaded image to.
     */
    public void loadImage(Object data, ImageView imageView) {
        // The data must be a Photo. Its toString() is both the cache key and the identity that
        // decides whether work already running for a view can be kept.
        Photo p = (Photo) data;
        if (p != null && !p.toString().equals("")) {
            BitmapDrawable value = null;

            try {
                if (imageCache != null) {
                    value = imageCache.get(p.toString());
                }

                // A memory-cache hit is shown at once, with no task and no fade.
                if (value != null) {
                    // Bitmap found in memory cache
                    imageView.setImageDrawable(value);
                } else if (cancelPotentialWork(p, imageView)) {
                    // Reached only when no task for the same photo is attached to the view. The
                    // AsyncDrawable links the view to its new task so later calls can find and
                    // cancel it.
                    final BitmapWorkerTask task = new BitmapWorkerTask(this,
                            imageView);
                    final AsyncDrawable asyncDrawable = new AsyncDrawable(
                            resources, loadingBitmap, task);
                    // The placeholder must be set before execution, so that getAttachedImageView
                    // inside the task sees this task on the view.
                    imageView.setImageDrawable(asyncDrawable);
                    // Runs on ImageTask.executor rather than the default AsyncTask executor.
                    task.executeOnExecutor(ImageTask.executor, data);
                }
            } catch (OutOfMemoryError e) {
                // OutOfMemoryError is swallowed, and the view keeps whatever it showed before.
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses override this to produce the final bitmap for the given data.
     * It runs on the background thread of a {@link BitmapWorkerTask}.
     *
     * @param data The data passed to {@link ImageLoader#loadImage(Object, ImageView)}
     * @return The processed bitmap
     */
    protected abstract Bitmap processBitmap(Object data);

    /**
     * Checks the memory cache first, then the disk cache. Returns null for a null or empty url,
     * when no cache has been set, or when neither cache has the entry.
     */
    public Bitmap getBitmapFromCache(String url) {
        Bitmap bitmap = null;

        if (url != null && !url.equals("")) {
            BitmapDrawable value = null;

            if (imageCache != null) {
                value = imageCache.get(url);

                if (value == null) {
                    bitmap = imageCache.getFromDisk(url);
                } else {
                    bitmap = value.getBitmap();
                }
            }
        }

        return bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background
     * thread is running.
     *
     * @param resourceId
     */
    public void setLoadingImage(int resourceId) {
        try {
            // On OutOfMemoryError the previous placeholder stays, which is null if none was ever
            // set.
            loadingBitmap = BitmapFactory.decodeResource(resources, resourceId);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the image cache using the specified cache parameters.
     *
     * @param fragmentManager
     * @param params
     */
    public void initImageCache(FragmentManager fragmentManager,
                               ImageCacheParams params) {
        cacheParams = params;
        imageCache = ImageCache.getInstance(fragmentManager,
                cacheParams);
        // The rest of the cache setup runs on a CacheStatusTask.
        new CacheStatusTask(this).execute(CacheStatusTask.INIT_DISK_CACHE);
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the
     * background thread.
     *
     * @param fadeIn
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
        // Unpausing wakes tasks blocked on pauseWorkLock so they can see exitTasksEarly and return
        // without working.
        setPauseWork(false);
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was
     * no download in progress on this image view. Returns false if the
     * download in progress deals with the same url.
     *
     * @param data
     * @param imageView
     * @return
     */
    public static boolean cancelPotentialWork(Object data,
                                              ImageView imageView) {
        final BitmapWorkerTask task = getBitmapWorkerTask(imageView);

        // When a task is attached, data must be a non-null Photo, because its toString() is
        // compared below.
        Photo dataUrl = (Photo) data;
        if (task != null) {
            final Photo bitmapData = task.imageKey;

            // A task with no key yet, or with a different photo, is cancelled. A matching key
            // returns false so loadImage leaves the running task alone.
            if (bitmapData == null || !bitmapData.toString().equals(dataUrl.toString())) {
                task.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }

        return true;
    }

    /**
     * Returns null for a null view, for a view not showing an AsyncDrawable, or when the weakly
     * held task has been collected.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    @SuppressWarnings("deprecation")
    void fadeInImage(ImageView imageView, Drawable drawable) {
        // The placeholder goes into the background so it shows through while the image fades in
        // from transparent over 200 ms.
        if (fadeIn && ApiUtils.supportsTransitions()) {
            final TransitionDrawable td = new TransitionDrawable(new Drawable[]{
                    new ColorDrawable(Color.TRANSPARENT), drawable});
            imageView.setBackgroundDrawable(new BitmapDrawable(resources,
                    loadingBitmap));
            imageView.setImageDrawable(td);
            td.startTransition(200);
        } else {
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Pause any ongoing background work. This can be used as a temporary
     * measure to improve performance. For example background work could
     * be paused when a ListView or GridView is being scrolled using a
     * {@link OnScrollListener} to keep scrolling smooth.
     * <p>
     * If work is paused, be sure setPauseWork(false) is called again
     * before your fragment or activity is destroyed (for example during
     * {@link Activity#onPause()}), or there is a risk the background thread
     * will never finish.
     *
     * @param pauseWork
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (pauseWorkLock) {
            this.pauseWork = pauseWork;
            // Only unpausing notifies. Waiting tasks re-check the flag in a loop, so pausing needs
            // no wake-up.
            if (!this.pauseWork) {
                pauseWorkLock.notifyAll();
            }
        }
    }

    protected void clearCache() {
        if (imageCache != null) {
            imageCache.clear();
        }
    }

    public void flushCache() {
        if (imageCache != null) {
            imageCache.flush();
        }
    }

    protected void initDiskCache() {
        if (imageCache != null) {
            imageCache.initDiskCache();
        }
    }

    public void closeCache() {
        if (imageCache != null) {
            imageCache.close();
            // After this, loadImage and getBitmapFromCache behave as if no cache had been set.
            imageCache = null;
        }
    }

    public void flushCacheAsync() {
        new CacheStatusTask(this).execute(CacheStatusTask.FLUSH);
    }

    public void closeCacheAsync() {
        new CacheStatusTask(this).execute(CacheStatusTask.CLOSE);
    }
}
