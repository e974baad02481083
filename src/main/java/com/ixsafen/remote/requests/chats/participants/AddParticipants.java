/*
 * Adds recipients to an existing chat through Chat/addRecipients and stores the updated chat the
 * server returns, reusing the parameter building in ParticipantsManagement.
 */
package com.ixsafen.remote.requests.chats.participants;

import android.text.TextUtils;

import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.util.Logger;

import java.util.List;

public class AddParticipants extends ParticipantsManagement
{
    public AddParticipants(String chatUUID, List<String> recipients2AddUUIDs) {
        super(chatUUID, recipients2AddUUIDs);
    }

    @Override
    public String getUrlPath() {
        return "Chat/addRecipients";
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception
    {
        // Message and chat listeners are notified only after the returned chat has been stored.
        ChatsManager.createOrUpdateChat(resultObject.chat);
        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();
    }

    @Override
    public void handleRequestFault() throws Exception {
        // A failure is only logged; no local state is rolled back here.
        Logger.i("Failed to add recipient to chat with UUID " + chatUUID + " Recipients: ", TextUtils.join(",", recipientsUUIDs));
    }
}
