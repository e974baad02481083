/*
 * Asks Account/resetPassword to start a password reset for one email. The constructor only stores
 * the email; prepareParams checks it and adds it as the single parameter.
 */
package com.ixsafen.remote.requests.account;

import android.text.TextUtils;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.errors.LocalError;

/**
 * Reset password request
 */
public class ResetPasswordRequest extends RemoteRequest<Multipart> {

    protected String email;

    public ResetPasswordRequest(final String email) {
        this.email = email;
    }

    @Override
    public String getUrlPath() {
        return "Account/resetPassword";
    }

    @Override
    public void prepareParams() throws Exception {
        // A null or empty email fails locally with EmptyEmail. retryCount is set to 0 before the
        // throw.
        if (TextUtils.isEmpty(email)) {
            retryCount = 0;
            throw new LocalError(LocalErrors.EmptyEmail);
        }

        Parameter paramLoginName = new Parameter.Builder().paramTextForKV("email", email);

        mParams.put("email", paramLoginName);
        super.prepareParams();
    }
}
