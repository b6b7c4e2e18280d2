/*
 * A preference fragment that loads its preference hierarchy from R.xml.settings when it is
 * created.
 */
package com.evremex.hudhomestore.activity.settings.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.evremex.hudhomestore.R;

/**
 * The settings screen from Honeycomb on. Preferences are stored in the default
 * SharedPreferences, where the search reads the radius.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SettingsFragment extends PreferenceFragment {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which sets up the preference manager this call relies
        // on.
        addPreferencesFromResource(R.xml.settings);
    }
}
