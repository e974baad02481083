/*
 * Builds the email and password login for Account/auth. At construction it puts the login as
 * email, the password as given, and auth_type 1 into mParams.
 */
package com.ixsafen.remote.requests.account;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.Parameter;

/**
 * Email and password authentication request
 */
public class VmailAuthRequest extends RemoteRequest<Multipart> {

    public VmailAuthRequest(final String login, final String password) {
        Parameter paramLoginName = new Parameter.Builder().paramTextForKV("email", login);
        Parameter paramPassword = new Parameter.Builder().paramTextForKV("password", password);
        // auth_type 1 separates this call from the token login, which posts to the same path with
        // auth_type 2.
        Parameter paramLoginType = new Parameter.Builder().paramTextForKV("auth_type", Integer.toString(1));

        mParams.put("email", paramLoginName);
        mParams.put("password", paramPassword);
        mParams.put("auth_type", paramLoginType);
    }

    @Override
    public String getUrlPath() {
        return "Account/auth";
    }
}
