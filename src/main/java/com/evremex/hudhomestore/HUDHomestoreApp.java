/*
 * Lazily creates one analytics Tracker and returns that same instance to every caller. The method
 * is synchronized, so two threads asking at once cannot each build their own tracker.
 */
package com.evremex.hudhomestore;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * Named in the manifest. Holds the one analytics tracker every screen reports to.
 */
public class HUDHomestoreApp extends Application {
    private Tracker tracker;

    /**
     * Created on first use, then shared, so all screens report through the same tracker.
     */
    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
