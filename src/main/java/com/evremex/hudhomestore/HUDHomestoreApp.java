package com.evremex.hudhomestore;

import android.app.Application;

import com.google.android.gms.b.m;

/**
 * Named in the manifest. Holds the one analytics tracker every screen reports to.
 */
public class HUDHomestoreApp extends Application {
    private m tracker;

    /**
     * Created on first use, then shared, so all screens report through the same tracker.
     */
    public synchronized m getTracker() {
        if (tracker == null) {
            tracker = new m();
        }
        return tracker;
    }
}
