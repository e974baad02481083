/*
 * Asks the server's Chat/remove endpoint to delete one chat by UUID, then removes that chat
 * locally.
 */
package com.ixsafen.remote.requests.chats;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.Logger;

public class DeleteChat extends AuthenticableRequest<Multipart>
{
    protected String chatUUID;

    public DeleteChat(String chatUUID){
        this.chatUUID = chatUUID;
    }

    @Override
    public String getUrlPath() {
        return "Chat/remove";
    }

    @Override
    public void prepareParams() throws Exception {
        Parameter uuidsParam = new Parameter.Builder().paramTextForKV("uuid", chatUUID);

        mParams.put("uuid", uuidsParam);

        super.prepareParams();
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception
    {
        // The local deletion happens only once the server reply is being processed, and the UUID
        // is logged for tracing.
        ChatsManager.deleteChat(chatUUID);
        Logger.i("Chat delete OK. UUID " + chatUUID);
    }

    @Override
    public void handleRequestFault() throws Exception {
        Logger.e("Failed to delete chat with UUID " + chatUUID);
        // On failure the chat is still deleted locally, so the local copy disappears whether or
        // not the server removed it.
        ChatsManager.deleteChat(chatUUID);
    }
}
