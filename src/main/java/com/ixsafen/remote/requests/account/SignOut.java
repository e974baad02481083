/*
 * Sends the Account/logout request, adding the stored GCM registration id as device_token when one
 * exists.
 */
package com.ixsafen.remote.requests.account;

import android.text.TextUtils;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.VmailApplication;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.GCMUtils;

/**
 * Logout request
 */
public class SignOut extends AuthenticableRequest<Multipart> {

    @Override
    public void prepareParams() throws Exception {
        String regId = GCMUtils.getRegistrationId(VmailApplication.getAppContext());

        // With no stored registration id, the request goes out without any device_token entry.
        if (!TextUtils.isEmpty(regId)) {
            Parameter paramToken = new Parameter.Builder().paramTextForKV("device_token", regId);
            mParams.put("device_token", paramToken);
        }
        super.prepareParams();
    }

    @Override
    public String getUrlPath() {
        return "Account/logout";
    }
}
