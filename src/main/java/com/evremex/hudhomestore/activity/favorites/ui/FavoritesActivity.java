/*
 * Hosts the favorites list screen. It loads a single-fragment layout, installs the toolbar as the
 * action bar when the layout has one, and adds a FavoritesFragment on first creation. Each time it
 * starts, it reports a screen view to the analytics tracker. Its menu routes to the recents,
 * search filter and help screens, and Back opens the property search screen instead of finishing.
 */
package com.evremex.hudhomestore.activity.favorites.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evremex.hudhomestore.HUDHomestoreApp;
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;
import com.evremex.hudhomestore.activity.propertysearch.ui.PropertySearchActivity;
import com.evremex.hudhomestore.activity.recents.ui.RecentsActivity;
import com.evremex.hudhomestore.activity.searchfilter.ui.SearchFilterActivity;

public class FavoritesActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evremex.hudhomestore.R.layout.single_fragment_activity);
        Toolbar toolbar = (Toolbar) findViewById(com.evremex.hudhomestore.R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        FavoritesFragment favoritesFragment;
        // A fragment is added only on a fresh start, because after recreation the fragment manager
        // restores the one tagged "favorites" itself, and adding another here would stack a second
        // copy in the container.
        if (savedInstanceState == null) {
            favoritesFragment = new FavoritesFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(com.evremex.hudhomestore.R.id.container, favoritesFragment, "favorites")
                    .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker t = ((HUDHomestoreApp) getApplication()).getTracker();
        t.setScreenName("Favorites");
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // The tracker comes from the application, so the screen name is cleared right after the
        // hit is sent, and later hits from other screens don't carry "Favorites".
        t.setScreenName(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(com.evremex.hudhomestore.R.menu.favorites_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent myIntent;
        boolean wasHandled = true;
        switch (item.getItemId()) {
        case com.evremex.hudhomestore.R.id.ID_ACTION_RECENTS:
            myIntent = new Intent();
            myIntent.setClass(this, RecentsActivity.class);
            // CLEAR_TOP: if recents is already in the task, the activities above it are finished
            // and it is brought forward instead of a new copy being stacked.
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            break;
        case com.evremex.hudhomestore.R.id.ID_ACTION_SEARCH:
            myIntent = new Intent();
            myIntent.setClass(this, SearchFilterActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(myIntent);
            break;
        case com.evremex.hudhomestore.R.id.ID_ACTION_HELP:
            // Help gets no flag, so it is stacked on top and Back returns to this screen.
            myIntent = new Intent();
            myIntent.setClass(this, HelpActivity.class);
            startActivity(myIntent);
            break;
        default:
            // Unknown items fall through to the superclass, and its answer is returned as the
            // handled flag.
            wasHandled = super.onOptionsItemSelected(item);
            break;
        }
        return wasHandled;
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back does not simply finish this activity; it sends the user
        // to property search with CLEAR_TOP, which finishes this screen when property search
        // already lies below it in the task.
        Intent intent = new Intent();
        intent.setClass(this, PropertySearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
