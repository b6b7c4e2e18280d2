/*
 * An activity that loads the same R.xml.settings hierarchy on create, so both settings screens
 * show and edit the same preferences.
 */
package com.evremex.hudhomestore.activity.settings.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.evremex.hudhomestore.R;

/**
 * The same settings for devices before Honeycomb, which have no PreferenceFragment.
 */
public class SettingsPreferenceActivity extends PreferenceActivity {

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
