/*
 * Hosts the addendum list fragment under a toolbar with up and help actions, and hands the current
 * list back to its caller when it closes. On a fresh start it reads the case number and any
 * already loaded list from the intent extras and passes both to a new fragment. The fragment later
 * pushes loaded or restored lists back through setAddendums. finish returns that list under the
 * same AddendumList key, so a caller can keep it and pass it in again without a new load.
 */
package com.evremex.hudhomestore.activity.addendums.ui;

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
import com.evremex.hudhomestore.activity.help.ui.HelpActivity;

import java.util.ArrayList;
import java.util.List;

public class AddendumListActivity extends AppCompatActivity {
    /**
     * Starts as an empty list until the intent extras or the fragment supply one.
     */
    private List addendums = new ArrayList();

    public void setAddendums(List list) {
        addendums = list;
    }

    // ===========================================================
    // Methods for/from SuperClass/Interface
    // ===========================================================

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_activity);

        // Toolbar setup
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Add up button to toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would put two in the container.
        if (savedInstanceState != null) {
            return;
        }

        Bundle extras = getIntent().getExtras();
        // Without extras no fragment is added and the screen stays empty.
        if (extras == null || extras.isEmpty()) {
            return;
        }

        AddendumListFragment fragment = new AddendumListFragment();

        String caseNumber = extras.getString("PropertyCaseNumber");
        fragment.setCaseNumber(caseNumber);

        // A list passed in lets the fragment skip the network load.
        if (extras.containsKey("AddendumList")) {
            addendums = (ArrayList) extras.getSerializable("AddendumList");
            fragment.setAddendums((ArrayList) addendums);
        }

        getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "addendum").commit();
    }

    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    public void onStart() {
        super.onStart();

        // Get tracker.
        Tracker tracker = ((HUDHomestoreApp) getApplication()).getTracker();
        // Set screen name.
        tracker.setScreenName("Addendums");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Clear the screen name field when we're done.
        tracker.setScreenName(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items and the superclass result otherwise.
        boolean dispatched = true;
        Intent myIntent;

        switch (item.getItemId()) {
            case android.R.id.home:
                // This makes the up button act just like a normal back press.
                onBackPressed();
                break;

            case R.id.ID_ACTION_HELP:
                myIntent = new Intent();
                myIntent.setClass(this, HelpActivity.class);
                startActivity(myIntent);
                break;

            default:
                dispatched = super.onOptionsItemSelected(item);
        }

        return dispatched;
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        Bundle b = new Bundle();
        // Returned with RESULT_OK however the screen closes, including the up button, which goes
        // through onBackPressed.
        b.putSerializable("AddendumList", (ArrayList) addendums);
        data.putExtras(b);
        setResult(RESULT_OK, data);
        super.finish();
    }
}
