/*
 * An AsyncTask that takes one Integer command and calls the matching ImageLoader method on a
 * background thread. An unknown command does nothing, and the result is always null.
 */
package com.evremex.hudhomestore.imageloading;

import android.os.AsyncTask;

/**
 * Runs disk cache work off the main thread. execute() uses the serial executor, so an init,
 * flush and close queued in that order also run in that order.
 */
class CacheStatusTask extends AsyncTask {
    static final int INIT_DISK_CACHE = 1;
    static final int FLUSH = 2;
    static final int CLOSE = 3;

    private final ImageLoader imageLoader;

    CacheStatusTask(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The first parameter must be an Integer; a missing or differently typed argument throws
        // before any cache work runs.
        switch ((Integer) params[0]) {
            case INIT_DISK_CACHE:
                imageLoader.initDiskCache();
                break;
            case FLUSH:
                imageLoader.flushCache();
                break;
            case CLOSE:
                imageLoader.closeCache();
                break;
            default:
                break;
        }
        return null;
    }
}
