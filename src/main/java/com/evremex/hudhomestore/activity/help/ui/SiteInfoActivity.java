/*
 * Shows one site information page chosen by the "SiteInfoPage" string extra. The value becomes the
 * action bar title and is passed to a new SiteInfoFragment placed in the container. A missing
 * bundle, an empty bundle, or a null or empty value makes the activity back out at once.
 */
package com.evremex.hudhomestore.activity.help.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.evremex.hudhomestore.R;

public class SiteInfoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // Check for data passed into the activity from a Bundle object
        Bundle data = getIntent().getExtras();
        if (data != null) {
            if (data.isEmpty()) {
                onBackPressed();
            } else {
                if ((data.getString("SiteInfoPage") == null) ||
                        (data.getString("SiteInfoPage").equals(""))) {
                    onBackPressed();
                } else {
                    // Go to the info page that was indicated
                    String infoPage = data.getString("SiteInfoPage");
                    getSupportActionBar().setTitle(infoPage);
                    // On recreation the fragment manager restores the earlier fragment, which
                    // recovers its page from its own saved state. Adding a fragment here again
                    // would stack a duplicate.
                    if (savedInstanceState == null) {
                        SiteInfoFragment someFragment = new SiteInfoFragment();
                        someFragment.setPage(infoPage);
                        getSupportFragmentManager().beginTransaction().add(R.id.container, someFragment ).commit();
                    }
                }
            }
        } else {
            onBackPressed();
        }
    }
}
