// Stand-in for Google Play services' fused location provider, which can't run here (it needs the
// Play services app): it reads the GPS and network providers of the client context's
// android.location.LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {
    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    // The LocationManager listener forwarding to each app listener, so it can be removed again.
    private final Map<LocationListener, android.location.LocationListener> forwarders =
            new HashMap<LocationListener, android.location.LocationListener>();

    FusedLocationProviderApi() {
    }

    /** The newest last known fix of the enabled providers; null if none or not permitted. */
    public Location getLastLocation(GoogleApiClient client) {
        // This works whether or not the client is connected, while the real API throws
        // IllegalStateException for a client that isn't.
        LocationManager manager = manager(client);
        Location best = null;
        try {
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        // The app may ask twice (onResume and onConnected); the second request replaces the first.
        removeLocationUpdates(client, listener);
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        forwarders.put(listener, forwarder);
        LocationManager manager = manager(client);
        try {
            for (String provider : PROVIDERS) {
                if (manager.isProviderEnabled(provider)) {
                    // Updates always arrive on the main thread, whichever thread asks, while the
                    // real API delivers them on the calling thread's looper.
                    manager.requestLocationUpdates(provider, request.interval, 0, forwarder, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // Without location permission there are simply no updates.
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            manager(client).removeUpdates(forwarder);
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
