/*
 * Shows the settings screen on Honeycomb and later. It inflates a layout with one container, uses
 * the toolbar as the action bar when the toolbar is present, and adds a SettingsFragment to the
 * container on a fresh start. Each start sends a "Settings" screen view to the app's analytics
 * tracker and then clears the screen name.
 */
package com.evremex.hudhomestore.activity.settings.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsActivity extends AppCompatActivity {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.single_fragment_activity);
        
        android.support.v7.widget.Toolbar mToolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);
        if (mToolbar != null) 
            setSupportActionBar(mToolbar);
        
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // During initial setup, plug in the settings fragment.
            SettingsFragment frg = new SettingsFragment();
            // This uses the platform fragment manager rather than the support one.
            getFragmentManager().beginTransaction().add(R.id.container, frg).commit();
        }
    }

	@Override
	public void onStart() {
		super.onStart();
    	Tracker t = ((HUDHomestoreApp)SettingsActivity.this.getApplication()).getTracker();
        t.setScreenName("Settings");
        t.send(new HitBuilders.ScreenViewBuilder().build());

        t.setScreenName(null); 
	}

}
