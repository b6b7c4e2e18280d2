/*
 * Behaves exactly as a BitmapDrawable: nothing is overridden, and the only constructor hands the
 * resources and bitmap straight to the superclass.
 */
package com.evremex.hudhomestore.imageloading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable BitmapWorkerTask wraps loaded bitmaps in on pre-Honeycomb devices.
 */
class RecyclingBitmapDrawable extends BitmapDrawable {

    RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }
}
