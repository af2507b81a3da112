/*
 * Builds the settings screen from the preferences XML resource when the fragment is created.
 */
package com.garmerel.flatbatterypercent;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The preferences of the settings screen.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
