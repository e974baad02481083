/*
 * Adds the account's auth token as the auth_token parameter before the base preparation runs, and
 * fails with AuthTokenMissing when no token is available.
 */
package com.ixsafen.remote.requests;

import android.text.TextUtils;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.errors.LocalError;

/**
 * AuthenticableRequest is a Request which needs authentication token
 */
public abstract class AuthenticableRequest<T> extends RemoteRequest<T> {

    @Override
    public void prepareParams() throws Exception {
        putAuthToken();
        super.prepareParams();
    }

    /**
     * Public so RemoteRequest can put a fresh token after an expired session; the put replaces any
     * earlier auth_token entry.
     */
    public final void putAuthToken() {
        String authToken = AccountUtils.getExistingAccountAuthTokenBlocking();
        if (TextUtils.isEmpty(authToken)) {
            throw new LocalError(LocalErrors.AuthTokenMissing);
        }

        Parameter param = new Parameter.Builder().paramTextForKV("auth_token", authToken);
        mParams.put("auth_token", param);
    }
}
