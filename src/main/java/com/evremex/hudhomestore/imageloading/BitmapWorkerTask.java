package com.evremex.hudhomestore.imageloading;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.evremex.hudhomestore.model.Photo;

import java.lang.ref.WeakReference;

/**
 * The actual AsyncTask that will asynchronously process the image.
 *
 */
class BitmapWorkerTask extends ImageTask {
    /**
     * Set on the background thread from the first parameter. Until then it is null, so
     * cancelPotentialWork cancels this task for any new request.
     */
    Photo imageKey;
    final ImageLoader imageLoader;

    /**
     * Held weakly so a pending task does not keep its view alive.
     */
    private final WeakReference imageViewRef;

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeBitmap(params);
    }

    @Override
    protected void onPostExecute(Object drawable) {
        attachBitmap((BitmapDrawable) drawable);
    }

    @Override
    protected void onCancelled(Object drawable) {
        onCancelledDrawable((BitmapDrawable) drawable);
    }

    public BitmapWorkerTask(ImageLoader imgLoader, ImageView imageView) {
        super();
        imageLoader = imgLoader;
        imageViewRef = new WeakReference(imageView);
    }

    /**
     * Background processing.
     */
    @SuppressWarnings("deprecation")
    protected BitmapDrawable decodeBitmap(Object... params) {
        // params[0] must be a non-null Photo. Its toString() is the key used for both caches.
        imageKey = (Photo) params[0];
        BitmapDrawable drawable = null;
        String imgKey = imageKey.toString();

        // Wait here if work is paused and the task is not cancelled
        synchronized (imageLoader.pauseWorkLock) {
            // A loop rather than a single wait, so a wake-up while still paused waits again.
            // Cancellation wakes it through onCancelledDrawable.
            while (imageLoader.pauseWork && !isCancelled()) {
                try {
                    // Interrupts, including those from cancel(true), are ignored and the flags are
                    // checked again.
                    imageLoader.pauseWorkLock.wait();
                } catch (InterruptedException e) {
                }
            }
        }

        try {
            Bitmap bitmap = null;
            // Each stage re-checks cancellation, view ownership and exitTasksEarly, so a recycled
            // or abandoned view stops the work before the costly steps.
            if (imageLoader.imageCache != null && !isCancelled()
                    && getAttachedImageView() != null
                    && !imageLoader.exitTasksEarly) {
                bitmap = imageLoader.imageCache.getFromDisk(imgKey);
            }

            // If the bitmap was not found in the cache, get it from the uri
            if (bitmap == null && !isCancelled()
                    && getAttachedImageView() != null
                    && !imageLoader.exitTasksEarly) {
                bitmap = imageLoader.processBitmap(imageKey);
            }

            // If the bitmap was processed, add the processed bitmap to the cache for future use
            if (bitmap != null) {
                if (ApiUtils.supportsTransitions()) {
                    drawable = new BitmapDrawable(imageLoader.resources, bitmap);
                } else {
                    drawable = new RecyclingBitmapDrawable(imageLoader.resources, bitmap);
                }

                if (imageLoader.imageCache != null) {
                    // Stored under the same key loadImage looks up, so the next request for this
                    // photo is served from memory.
                    imageLoader.imageCache.put(imgKey, drawable);
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Null when cancelled, stopped early, not found, not produced, or out of memory.
        return drawable;
    }

    protected void attachBitmap(BitmapDrawable drawable) {
        try {
            // A result from a cancelled task, or one finished after exitTasksEarly was set, is
            // dropped and never shown.
            if (isCancelled() || imageLoader.exitTasksEarly) {
                drawable = null;
            }

            // Null if the view now belongs to another task, so a recycled row never receives a
            // stale image.
            final ImageView imageView = getAttachedImageView();
            if (drawable != null && imageView != null) {
                imageLoader.fadeInImage(imageView, drawable);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the task was cancelled.
     *
     * @param drawable
     */
    protected void onCancelledDrawable(BitmapDrawable drawable) {
        super.onCancelled(drawable);
        // Wakes any task still paused in decodeBitmap so it sees that it is cancelled and
        // finishes.
        synchronized (imageLoader.pauseWorkLock) {
            imageLoader.pauseWorkLock.notifyAll();
        }
    }

    /**
     * Returns the ImageView associated with this task as long as the ImageView's task still
     * points to this task as well. Returns null otherwise.
     *
     * @return The attached ImageView
     */
    private ImageView getAttachedImageView() {
        ImageView attachedImageView = null;
        final ImageView imageView = (ImageView) imageViewRef.get();
        final BitmapWorkerTask workerTask = ImageLoader.getBitmapWorkerTask(imageView);

        // An identity check: the view counts as attached only while its AsyncDrawable points at
        // this exact task.
        if (this == workerTask) {
            attachedImageView = imageView;
        }

        return attachedImageView;
    }
}
