/*
 * Base class for chat participant requests. It holds the chat UUID and the recipient UUIDs and
 * turns them into the chat_uuid and recipients parameters. Subclasses supply the endpoint and the
 * result handling.
 */
package com.ixsafen.remote.requests.chats.participants;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ParticipantsManagement extends AuthenticableRequest<Multipart>
{
    protected String chatUUID;
    protected List<String> recipientsUUIDs;

    public ParticipantsManagement(String chatUUID, List<String> recipients2AddUUIDs)
    {
        this.chatUUID = chatUUID;
        this.recipientsUUIDs = recipients2AddUUIDs;
    }

    @Override
    public void prepareParams() throws Exception
    {
        // Only recipients found in the database are sent; a UUID with no local row is silently
        // left out of the query.
        List<Recipients> recipientsList = DatabaseHelper.getInstance().getRecipientsDao().getRecipientsByUUID(recipientsUUIDs);

        // Each recipient's dataValue becomes its address. For example, uuid "a1" with dataValue
        // "x@y" is serialized as {"a1":{"address":"x@y"}}.
        Map<String, Map<String, String>> recipientQuery = new HashMap<>();
        for(Recipients r : recipientsList){
            Map<String, String> recipientProperties = new HashMap<>();
            recipientProperties.put("address", r.dataValue);

            recipientQuery.put(r.uuid, recipientProperties);
        }

        ObjectMapper objectMapper = new ObjectMapper();
        String recipients2AddStr = objectMapper.writeValueAsString(recipientQuery);

        Parameter chatUUIDParam = new Parameter.Builder().paramTextForKV("chat_uuid", chatUUID);
        Parameter recipientsParam = new Parameter.Builder().paramTextForKV("recipients", recipients2AddStr);

        mParams.put("chat_uuid", chatUUIDParam);
        mParams.put("recipients", recipientsParam);

        // Called only after both entries have been put into mParams.
        super.prepareParams();
    }
}
