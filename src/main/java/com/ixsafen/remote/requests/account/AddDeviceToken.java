/*
 * Sends this device's push registration id to the server's Account/addDevice call. prepareParams
 * uses the stored GCM registration id. If none is saved, it registers with GoogleCloudMessaging
 * and stores the new id. It then adds the id and a fixed device family to mParams. An attempt
 * timestamp is written to preferences while the request is built, and a sync timestamp only when
 * the server's result is processed.
 */
package com.ixsafen.remote.requests.account;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.VmailApplication;
import com.ixsafen.remote.constants.VmailRemoteErrors;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.GCMUtils;
import com.ixsafen.util.PreferencesUtil;

import java.io.IOException;

/**
 * Authenticable request for addDeviceToken webservice call
 */
public class AddDeviceToken extends AuthenticableRequest<Multipart> {
    @Override
    public void prepareParams() throws Exception {
        Context context = VmailApplication.getAppContext();
        String regId = GCMUtils.getRegistrationId(context);

        // An empty stored id triggers a register call, and the result is persisted so later
        // requests reuse it instead of registering again.
        if (regId.isEmpty()) {
            try {
                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                String SENDER_ID = "YOUR_GCM_SENDER_ID";
                regId = gcm.register(SENDER_ID);

                GCMUtils.storeRegistrationId(context, regId);
            } catch (IOException ex) {
                // A failed registration aborts with an Exception whose message is the
                // GCMRegisterError name. Nothing has been written to preferences or mParams at
                // that point.
                throw new Exception(VmailRemoteErrors.GCMRegisterError.name());
            }
        }

        // Recorded on every build that gets this far, whether the id was stored or just obtained,
        // and before the server has answered.
        PreferencesUtil.setGCMRegAttemptTimestamp(System.currentTimeMillis());

        Parameter paramToken = new Parameter.Builder()
                .paramTextForKV("device_token", regId);
        Parameter paramFamily = new Parameter.Builder()
                .paramTextForKV("device_family", "android_beta");

        mParams.put("device_token", paramToken);
        mParams.put("device_family", paramFamily);
        super.prepareParams();
    }

    @Override
    public String getUrlPath() {
        return "Account/addDevice";
    }

    @Override
    public void processRemoteResults(ResultObject result) throws Exception {
        PreferencesUtil.setGCMRegIdLastSyncTime(System.currentTimeMillis());
    }
}
