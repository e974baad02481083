/*
 * Pushes a chat's name to the server's Chat/rename endpoint and writes the old name back locally
 * if the request fails. The name sent is read from the stored chat rather than passed in. The new
 * name must therefore be in the database before the request is prepared.
 */
package com.ixsafen.remote.requests.chats;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.errors.LocalError;

public class RenameChat extends AuthenticableRequest<Multipart>
{
    protected String chatUUID, previousChatName;

    public RenameChat(String chatUUID, String previousChatName){
        this.chatUUID = chatUUID;
        this.previousChatName = previousChatName;
    }

    @Override
    public void prepareParams() throws Exception {

        Chats chat = DatabaseHelper.getInstance().getChatsDao().queryForId(chatUUID);

        // If the chat is missing from the database, preparation stops with a LocalError that
        // carries the UUID.
        if(chat == null) throw new LocalError(LocalErrors.ChatNotFound, chatUUID);

        Parameter chatUUIDParam = new Parameter.Builder().paramTextForKV("uuid", chatUUID);
        Parameter chatNameParam = new Parameter.Builder().paramTextForKV("name", chat.name);

        mParams.put("uuid", chatUUIDParam);
        mParams.put("name", chatNameParam);

        super.prepareParams();
    }

    @Override
    public String getUrlPath() {
        return "Chat/rename";    }

    /**
     * Nothing is done on success, because the stored chat already holds the name that was sent.
     */
    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception {
    }

    @Override
    public void handleRequestFault() throws Exception
    {
        DatabaseHelper.getInstance().getChatsDao().updateChatName(chatUUID, previousChatName);
        ChangesNotifier.notifyChatsChange();
    }
}
