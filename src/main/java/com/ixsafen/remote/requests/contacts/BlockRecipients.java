/*
 * Sends block or unblock flags for a set of recipients to Account/blockRecipients. The map given
 * to the constructor goes from each recipient UUID to its is_blocked value. If the request fails,
 * the inverted flags are applied locally through RecipientsManager, undoing the requested change.
 */
package com.ixsafen.remote.requests.contacts;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class BlockRecipients extends AuthenticableRequest<Multipart>
{
    protected Map<String, Integer> recipients2Action;

    public BlockRecipients(Map<String, Integer> recipients2Action){
        this.recipients2Action = recipients2Action;
    }

    @Override
    public void prepareParams() throws Exception
    {
        // With a null or empty map, nothing is added to mParams and super.prepareParams() is never
        // called.
        if(recipients2Action != null && recipients2Action.size() > 0)
        {
            ObjectMapper objectMapper = new ObjectMapper();
            Map<String, Map<String, Integer>> recipientsMapQuery = new HashMap<>();
            for(String recipientUUID : recipients2Action.keySet()){
                Map<String, Integer> innerMap = new HashMap<>();
                // Each entry is wrapped in its own object. For example, {"r1":1} is sent as
                // {"r1":{"is_blocked":1}}.
                innerMap.put("is_blocked", recipients2Action.get(recipientUUID));
                recipientsMapQuery.put(recipientUUID, innerMap);
            }

            String recipientQuery = objectMapper.writeValueAsString(recipientsMapQuery);
            Parameter recipientsParam = new Parameter.Builder().paramTextForKV("recipients", recipientQuery);
            mParams.put("recipients", recipientsParam);
            super.prepareParams();
        }
    }

    @Override
    public String getUrlPath() {
        return "Account/blockRecipients";
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception {
        // recipients2Action must be non-null here, because keySet() is called on it directly.
        Logger.i("OK Blocked/unblocked recipients with UUIDS " + TextUtils.join(",", recipients2Action.keySet()));
    }

    @Override
    public void handleRequestFault() throws Exception
    {
        /* invert actions */
        Map<String, Integer> recipients2ActionOpposite = new HashMap<>();
        for(String recipientUUID : recipients2Action.keySet()){
            // Values below 1 become 1 and all other values become 0, so 0 flips to 1 and 1 flips
            // to 0, while a value such as 2 also maps to 0. A null value throws when it is
            // unboxed.
            recipients2ActionOpposite.put(recipientUUID, (recipients2Action.get(recipientUUID) < 1 ? 1 : 0));
        }

        RecipientsManager.blockUnblockRecipients(recipients2ActionOpposite);
        Logger.e("Failed Blocked/unblocked recipients with UUIDS " + TextUtils.join(",", recipients2Action.keySet()));
    }
}
