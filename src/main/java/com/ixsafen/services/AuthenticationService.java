/*
 * Bound Android service that exposes an AccountAuthenticator to the system: onCreate builds the
 * authenticator for this service, and onBind hands back that authenticator's binder on every bind.
 */
package com.ixsafen.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixsafen.account.AccountAuthenticator;
import com.ixsafen.util.Logger;

/**
 * Service to handle Account authentication. It instantiates the authenticator
 * and returns its IBinder.
 */
public class AuthenticationService extends Service {
    private static final String TAG = AuthenticationService.class.getSimpleName();

    private AccountAuthenticator _authenticator;

    @Override
    public void onCreate() {
        Logger.v(TAG, "SampleSyncAdapter Authentication Service started.");
        // Must run before onBind, which dereferences this field; Android always calls onCreate on
        // a service before binding it.
        _authenticator = new AccountAuthenticator(this);
    }

    @Override
    public void onDestroy() {
        Logger.v(TAG, "SampleSyncAdapter Authentication Service stopped.");
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.v(TAG, "getBinder()...  returning the AccountAuthenticator binder for intent " + intent);
        return _authenticator.getIBinder();
    }
}
