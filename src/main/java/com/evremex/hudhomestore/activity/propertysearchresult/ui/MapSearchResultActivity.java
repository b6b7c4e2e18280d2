package com.evremex.hudhomestore.activity.propertysearchresult.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.model.OfficeLocation;

import java.util.ArrayList;

/**
 * Used to display local property locations on a map.
 */
public class MapSearchResultActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Assigned from the map fragment, either in onCreate after a restore or in loadMap; setupMap
     * runs only on the loadMap path. After a restore the retained map keeps its markers, and only
     * its listeners are bound again, to this activity.
     */
    private com.google.android.gms.maps.GoogleMap map;
    ArrayList propertyList = null;
    /**
     * Cleared after a restore, so the camera is not moved back to the first property when the
     * activity is recreated.
     */
    private boolean centerOnLoad = true;
    /**
     * Index of the last clicked marker. -1 means none, and it is saved across recreation.
     */
    int latestMarker = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_search);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        if(myToolbar != null) {
            setSupportActionBar(myToolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SupportMapFragment smFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        // After a restore the list comes from the saved state, not from the launching intent.
        if (savedInstanceState != null) {
            centerOnLoad = false;
            latestMarker = savedInstanceState.getInt("MapLatestMarker");
            map = smFragment.getMap();
            if (map != null) {
                setMapListeners(map);
            }
            propertyList = (ArrayList) savedInstanceState.getSerializable("PropertyList");
        } else {
            smFragment.setRetainInstance(true);
            Bundle extras = getIntent().getExtras();
            if(extras != null && !extras.isEmpty() && extras.containsKey("PropertyList")) {
                propertyList = (ArrayList) extras.getSerializable("PropertyList");
            } else {
                // Without a PropertyList extra, onCreate ends here and does not call loadMap.
                return;
            }
        }
        loadMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // These keys must match the ones read back in onCreate.
        savedState.putSerializable("PropertyList", propertyList);
        savedState.putInt("MapLatestMarker", latestMarker);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Get tracker.
        Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();

        // Set screen name.
        t.setScreenName("Map Result");

        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());

        // Set screen name to null so that the next hits won't inherit it.
        t.setScreenName(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate and onResume both call loadMap. The null check inside it keeps markers and
        // listeners from being added twice.
        loadMap();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        switch ( id )
        {
            case R.id.ID_ACTION_HELP:
                Intent intent = new Intent();
                intent.setClass(this, HelpActivity.class);
                startActivity(intent);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Obtains the map from the map fragment if it has not been obtained yet, and
     * sets it up with {@link #setupMap()} once it is available.
     */
    private void loadMap() {
        // Setup runs only while map is unset, so repeated resumes don't duplicate markers or
        // listeners.
        if (map == null) {
            // Try to obtain the map from the SupportMapFragment.
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (map != null) {
                setupMap();
            }
        }
    }

    private void setupMap() {
        centerMapOnProperties(map);
        setMapListeners(map);
        addPropertyMarkers(map);
    }

    /**
     * Each marker carries its list index as a string (i + ""). The info window and click listeners
     * parse it back to find the Property.
     */
    private void addPropertyMarkers(com.google.android.gms.maps.GoogleMap map) {
        //add markers, titled with the property's index in the list
        for(int i=0; i < propertyList.size(); i++) {
            double lat = ((OfficeLocation) propertyList.get(i)).getLatitude();
            double lng = ((OfficeLocation)propertyList.get(i)).getLongitude();
            // A coordinate of exactly 0.0 is taken as missing, and such properties get no marker.
            if(lat != 0.0 && lng != 0.0) {
                com.google.android.gms.maps.model.Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(i + ""));
                // The marker matching the remembered click shows its info window, so the selection
                // survives recreation.
                if(latestMarker != -1 && i == latestMarker) {
                    marker.showInfoWindow();
                }
            }
        }
    }

    /**
     * Centers on the first property whose latitude and longitude are both nonzero, at zoom 8. If
     * none qualifies, including an empty list, lat and lng end with at least one zero, and the
     * fixed default at zoom 3 is used.
     */
    private void centerMapOnProperties(com.google.android.gms.maps.GoogleMap map){
        //center the map on the first pin.
        if(centerOnLoad) {
            double lat = 0, lng = 0;
            for(int i=0; i < propertyList.size(); i++) {
                lat = ((OfficeLocation)propertyList.get(i)).getLatitude();
                lng = ((OfficeLocation)propertyList.get(i)).getLongitude();
                if(lat != 0.0 && lng != 0.0)
                    break;
            }
            if(lat != 0.0 && lng != 0.0)
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 8));
            else
                map.moveCamera(com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(new LatLng(40, -100), 3));
        }
    }

    private void setMapListeners(com.google.android.gms.maps.GoogleMap map){
        map.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
        map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
        map.setOnMarkerClickListener(new MarkerClickListener(this));
    }
}
