package com.ixsafen.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.ixsafen.R;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;

/**
 * The settings screen: notification and audio switches, plus entries that open My account, Usage,
 * FAQ, Terms and About (declared in res/xml/preferences.xml), and sign out.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The switches are read from the user preferences file, not the default one.
        getPreferenceManager().setSharedPreferencesName(PreferencesUtil.VMAIL_USER_PREFS);
        addPreferencesFromResource(R.xml.preferences);

        findPreference(getString(R.string.sign_out_key_preferences)).setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        signOut();
                        return true;
                    }
                });
    }

    /**
     * Tells the server first, while the auth token still exists; the local data goes either way.
     */
    private void signOut() {
        RemoteRequestsManager.signOut(new RequestCallback<RemoteRequest>() {
            @Override
            public void onResult(RemoteRequest request, AsyncResult result) {
                clearAndLeave();
            }

            @Override
            public void onError(RemoteRequest request, Exception error) {
                clearAndLeave();
            }
        });
    }

    private void clearAndLeave() {
        AccountUtils.clearAllUserData(getApplicationContext());
        sendBroadcast(IntentsHelper.getCloseAllIntent(this));
        startActivity(IntentsHelper.getLogoutIntent(this));
        finish();
    }
}
