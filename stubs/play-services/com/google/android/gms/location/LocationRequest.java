// Stand-in for Google Play services' location request, which can't run here: only the interval
// is used, as LocationManager's minimum time between updates.
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    // Read by FusedLocationProviderApi.
    long interval;

    /**
     * If this is never called the interval stays 0, while the real request defaults to one hour.
     */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    // LocationManager takes a single interval, so the fastest interval is not used.
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    // Both GPS and network are always asked, so the priority is not used.
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
