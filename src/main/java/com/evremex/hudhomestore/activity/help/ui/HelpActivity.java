/*
 * Hosts the help screen with a toolbar as its action bar and reports a "Help" screen view to the
 * analytics tracker on every start. Its menu has three items, and each one opens SiteInfoActivity
 * with the page title in the "SiteInfoPage" extra. SiteInfoActivity shows that exact string as the
 * action bar title, and SiteInfoFragment uses it to choose which page to load.
 */
package com.evremex.hudhomestore.activity.help.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.R;

public class HelpActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Skipped when the layout has no toolbar view, which leaves the window's default action
        // bar setup in place.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get tracker.
        final Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();
        // Set screen name.
        t.setScreenName("Help");
        // Send a screen view.
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // Clearing the screen name after sending keeps later hits sent through this tracker from
        // carrying the "Help" name.
        t.setScreenName(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.info_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch(item.getItemId()) {
            case R.id.help_menu_terms:
                Intent termsIntent = new Intent();

                // Open the site info page for the terms of service
                termsIntent.setClass( this, SiteInfoActivity.class);
                Bundle bundleTerms = new Bundle();
                // The string must exactly match a case label in SiteInfoFragment, or the web view
                // loads nothing.
                bundleTerms.putString("SiteInfoPage", "Terms of Service");
                termsIntent.putExtras(bundleTerms);

                startActivity(termsIntent);

                break;
            case R.id.help_menu_privacy:
                Intent privacyIntent = new Intent();

                // Open the site info page for the privacy policy
                privacyIntent.setClass(this, SiteInfoActivity.class);
                Bundle bundlePrivacy = new Bundle();
                bundlePrivacy.putString("SiteInfoPage", "Privacy Policy");
                privacyIntent.putExtras(bundlePrivacy);

                startActivity(privacyIntent);

                break;
            case R.id.help_menu_copyrights:
                Intent copyrightsIntent = new Intent();

                // Open the site info page for the copyrights
                copyrightsIntent.setClass( this, SiteInfoActivity.class);
                Bundle bundleCopyrights = new Bundle();
                bundleCopyrights.putString("SiteInfoPage", "Copyrights");
                copyrightsIntent.putExtras(bundleCopyrights);

                startActivity(copyrightsIntent);

                break;
            default:
                // Items not matched above, such as the up/home button, go to the default handling,
                // and its result is returned as whether the item was handled.
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
}
