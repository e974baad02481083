package com.ixsafen.settings;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ixsafen.R;
import com.ixsafen.util.PreferencesUtil;

/**
 * The settings screen: notification and audio switches, plus entries that open My account, Usage,
 * FAQ, Terms and About (declared in res/xml/preferences.xml).
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switches are read from the user preferences file, not the default one.
        getPreferenceManager().setSharedPreferencesName(PreferencesUtil.VMAIL_USER_PREFS);
        addPreferencesFromResource(R.xml.preferences);
    }
}
