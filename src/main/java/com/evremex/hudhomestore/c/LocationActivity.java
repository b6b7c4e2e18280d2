/*
 * Base Activity that keeps the device's most recent location from the Google Play services fused
 * location provider. buildApiClient must run before onStart, which connects the client. Once
 * connected, onConnected seeds lastLocation from the last known fix and starts periodic updates.
 * onResume and onPause start and stop updates while connected, and onStop disconnects. Each update
 * replaces lastLocation, which is saved in and restored from the instance state bundle under
 * "location-key". Location and GPS availability checks read stored Yes/No preferences to choose
 * between a settings dialog, a toast or no user interaction.
 */
package com.evremex.hudhomestore.c;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.evremex.hudhomestore.R;

public abstract class LocationActivity extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Set by buildApiClient; onStart, onResume, onPause and onStop dereference it, so it must
     * exist before the activity starts.
     */
    private GoogleApiClient apiClient;
    private com.google.android.gms.location.LocationRequest locationRequest;

    /**
     * Null until a fix arrives or is restored, and the getters report 0 in that case.
     */
    private Location lastLocation;

    /**
     * isLocationUnavailable reads a 0, 0 pair from these getters as no known location.
     */
    public double getLatitude() {
        return lastLocation != null ? lastLocation.getLatitude() : 0;
    }

    public double getLongitude() {
        return lastLocation != null ? lastLocation.getLongitude() : 0;
    }

    /**
     * Reads back what onSaveInstanceState stored; a null bundle or missing key leaves lastLocation
     * unchanged.
     */
    protected void restoreLocation(Bundle savedInstanceState) {
        if(savedInstanceState != null && savedInstanceState.keySet().contains("location-key"))
            lastLocation = savedInstanceState.getParcelable("location-key");
    }

    /**
     * Must run before onStart, which calls connect on the client; it also prepares the request
     * used by startLocationUpdates.
     */
    protected synchronized void buildApiClient(){
        apiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        createLocationRequest();
    }

    void createLocationRequest() {
        locationRequest = new com.google.android.gms.location.LocationRequest();
        locationRequest.setInterval(5 * 60 * 1000);           //5 * 60 * 1000 = 5 minutes in milliseconds
        // Caps delivery at one update per 150,000 ms, which is 2.5 minutes, even when fixes come
        // faster.
        locationRequest.setFastestInterval(150 * 1000);
        locationRequest.setPriority(com.google.android.gms.location.LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Needs a connected client, so callers check isConnected or call from onConnected.
     */
    void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    boolean checkLocationAvailable(int actionOnFailure) {
        //0 - will ask the user to enable
        //1 - will show a message that location services need to be enabled for search nearby
        //2 - will just return, no user interaction

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Either provider is enough; the failure branch runs only when both are off.
        boolean bFoundLocationProviders =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        if(!bFoundLocationProviders) {
            if(actionOnFailure == 2)
                return false;

            if(actionOnFailure == 0) {
                // Yes opens the location settings screen; No stores "No" for the location
                // preference so later starts do not ask again.
                AlertDialogs.showAlertDialog(this, "Location Services are Turned Off", "Turn On Location Services to Enable Nearby Search?",
                        "Yes", "No",
                        new OpenLocationSettingsListener(this), new DisableLocationPrefListener(this));
                return false;
            }

            if(actionOnFailure == 1) {
                Toast.makeText(this, "Location services must be enabled to search nearby.", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    /**
     * Prompts only when the GPS provider is off. Yes opens the same location settings screen, and
     * No turns off the GPS preference.
     */
    void checkGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean bIsGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if(!bIsGpsEnabled) {
            AlertDialogs.showAlertDialog(this, "GPS is disabled", "Would you like to enable GPS?", "Yes", "No",
                    new OpenGpsSettingsListener(this), new DisableGpsPrefListener(this));
        }
    }

    void openLocationSettings() {
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * Stores "No" under the key string that the resource id prefKey names, so isPrefEnabled then
     * returns false for it.
     */
    void disableLocationPref(int prefKey) {
        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(getString(prefKey), "No");
        editor.apply();
    }

    /**
     * A missing value counts as enabled, so prompts keep showing until the user declines; stored
     * text other than "No" also counts as enabled.
     */
    boolean isPrefEnabled(int prefKey) {
        String enabled = getSharedPreferences(getString(R.string.pref_name), Context.MODE_PRIVATE).getString(getString(prefKey), "Yes");
        return !enabled.equals("No");
    }

    /**
     * Returns true when no location is known (0, 0). With the location preference on and providers
     * off it shows the enable dialog; with the preference off and providers off it shows a toast;
     * with a provider on it toasts that the current location could not be found.
     */
    public boolean isLocationUnavailable() {
        if(getLongitude() == 0 && getLatitude() == 0) {
            int flag = isPrefEnabled(R.string.pref_enable_location) ? 0 : 1;
            if(checkLocationAvailable(flag)) {
                Toast.makeText(getApplicationContext(), "Unable to get current location.", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting is asynchronous, and onConnected or onConnectionFailed reports the outcome.
        apiClient.connect();
        //check that user enabled location services
        if(isPrefEnabled(R.string.pref_enable_location)) {
            // The GPS check runs only when a provider is already on, because a failed check has
            // just shown its own dialog; so at most one dialog shows per start.
            if(checkLocationAvailable(0)) {
                //check that user enabled gps
                if (isPrefEnabled(R.string.pref_enable_gps))
                    checkGpsEnabled();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the client has not connected yet, onConnected starts the updates once it does.
        if(apiClient.isConnected())
            startLocationUpdates();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because removing updates needs a connected client.
        if(apiClient.isConnected())
            stopLocationUpdates();
    }

    void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(apiClient.isConnected())
            apiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A location restored from the bundle or already received is kept instead of being
        // replaced by the last known one, which may be null.
        if(lastLocation == null)
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        startLocationUpdates();
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
    }

    @Override
    public void onConnectionSuspended(int status) {
        // Asks for a new connection at once after a suspension.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        int errorCode = connectionResult.getErrorCode();
        // Only these three errors show the Play services error dialog, with request code 1001,
        // which onActivityResult matches; other failures are ignored.
        if(errorCode == ConnectionResult.SERVICE_MISSING || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED ||
                errorCode == ConnectionResult.SERVICE_DISABLED) {
            GooglePlayServicesUtil.getErrorDialog(errorCode, this, 1001).show();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores lastLocation even when it is null, and restoreLocation then sets null back.
        savedInstanceState.putParcelable("location-key", lastLocation);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001: //google play errors
                // Cancelling the Play services dialog shows a toast and finishes the activity;
                // other results for 1001 are ignored.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(this, "Google Play Services must be installed to use search nearby.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
