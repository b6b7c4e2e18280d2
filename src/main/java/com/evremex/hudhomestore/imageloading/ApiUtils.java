/*
 * A non-instantiable class holding one static check that compares the running SDK level with
 * Honeycomb, API 11.
 */
package com.evremex.hudhomestore.imageloading;

import android.os.Build;

/**
 * Platform version checks for the image loader.
 */
final class ApiUtils {

    private ApiUtils() {
    }

    /**
     * TransitionDrawable fades and plain BitmapDrawables are used from Honeycomb on; older
     * devices get RecyclingBitmapDrawable and no fade.
     */
    static boolean supportsTransitions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
