/*
 * Sends a locally built chat to the server's Chat/create endpoint and stores the chat the server
 * returns. prepareParams builds the request body from the Chats object and from that chat's
 * recipients as read from the database. The recipients must therefore already be saved before the
 * request is prepared.
 */
package com.ixsafen.remote.requests.chats;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateChat extends AuthenticableRequest<Multipart>
{
    private Chats chat;

    public CreateChat(Chats chat){
        this.chat = chat;
    }

    @Override
    public void prepareParams() throws Exception
    {
        ObjectMapper objectMapper = new ObjectMapper();

        List<Recipients> chatRecipients = DatabaseHelper.getInstance().getRecipientsDao().getRecipientsForChat(chat);
        // Recipients are keyed by uuid and serialized by Jackson as one JSON object, so if two
        // rows share a uuid, the later row overwrites the earlier one.
        Map<String, Recipients> recipientsMap = new HashMap<>();
        for(Recipients r : chatRecipients){
            recipientsMap.put(r.uuid, r);
        }
        String chatRecipientsStr = objectMapper.writeValueAsString(recipientsMap);

        Parameter recipients = new Parameter.Builder().paramTextForKV("recipients", chatRecipientsStr);
        Parameter uuid = new Parameter.Builder().paramTextForKV("uuid", chat.uuid);
        Parameter name = new Parameter.Builder().paramTextForKV("name", chat.name);
        // chat.type must be non-null here, because its value field is read directly.
        Parameter type = new Parameter.Builder().paramTextForKV("chat_type", chat.type.value);

        mParams.put("recipients", recipients);
        mParams.put("uuid", uuid);
        mParams.put("name", name);
        mParams.put("chat_type", type);

        super.prepareParams();
    }

    @Override
    public String getUrlPath() {
        return "Chat/create";
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception
    {
        // The chat returned by the server, not the one passed to the constructor, is handed to
        // ChatsManager.
        ChatsManager.createOrUpdateChat(resultObject.chat);
    }
}
