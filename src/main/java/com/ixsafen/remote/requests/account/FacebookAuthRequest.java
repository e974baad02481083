/*
 * Builds an Account/auth request from an access token passed in by the caller, sending it as
 * accessToken together with auth_type 2.
 */
package com.ixsafen.remote.requests.account;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.Parameter;

/**
 * Facebook authentication request
 */
public class FacebookAuthRequest extends RemoteRequest<Multipart> {

    public FacebookAuthRequest(final String userToken) {
        Parameter paramLoginName = new Parameter.Builder().paramTextForKV("accessToken", userToken);
        // The email login posts to the same path with auth_type 1, so this value is what tells the
        // two requests apart.
        Parameter paramLoginType = new Parameter.Builder().paramTextForKV("auth_type", Integer.toString(2));

        mParams.put("accessToken", paramLoginName);
        mParams.put("auth_type", paramLoginType);
    }

    @Override
    public String getUrlPath() {
        return "Account/auth";
    }
}
