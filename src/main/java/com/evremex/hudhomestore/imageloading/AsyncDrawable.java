package com.evremex.hudhomestore.imageloading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * A custom Drawable that will be attached to the imageView during the processing.
 *
 */
class AsyncDrawable extends BitmapDrawable {
    /**
     * Held weakly so the placeholder kept by the view does not keep the task alive.
     * getBitmapWorkerTask may therefore return null.
     */
    private final WeakReference bitmapWorkerTaskRef;

    public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
        super(res, bitmap);
        bitmapWorkerTaskRef = new WeakReference(bitmapWorkerTask);
    }

    public BitmapWorkerTask getBitmapWorkerTask() {
        return (BitmapWorkerTask) bitmapWorkerTaskRef.get();
    }
}
