/*
 * Asks the server to remove messages by UUID and mirrors the outcome in the local database.
 * prepareParams marks the listed messages as sync in progress and sends their UUIDs as one JSON
 * array under "messages". When the server returns a result, processRemoteResults deletes the
 * messages locally through MessagesManager. On a fault, handleRequestFault marks them failed and
 * logs the UUIDs. The same list is read by all three steps.
 */
package com.ixsafen.remote.requests.messages;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.MessagesManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RemoveMessages extends AuthenticableRequest<Multipart> {
    protected List<String> messageUUIDs2Delete;

    public RemoveMessages(List<String> messageUUIDs2Delete) {
        this.messageUUIDs2Delete = messageUUIDs2Delete;
    }

    /**
     * Wraps the one UUID in a new mutable list, so the other methods handle single and batch
     * removals the same way.
     */
    public RemoveMessages(String messageUUID) {
        messageUUIDs2Delete = new ArrayList<String>();
        messageUUIDs2Delete.add(messageUUID);
    }

    @Override
    public void prepareParams() throws Exception {
        // With an empty list nothing is marked, no parameter is added and super.prepareParams is
        // skipped, so the request carries no "messages" entry.
        if (messageUUIDs2Delete.size() > 0) {
            DatabaseHelper.getInstance()
                    .getMessagesDao()
                    .updateSyncState(messageUUIDs2Delete, Messages.SyncStates.SYNC_IN_PROGRESS);

            ObjectMapper objectMapper = new ObjectMapper();
            // Jackson writes the list as a JSON array, e.g. ["a1","b2"].
            String uuids = objectMapper.writeValueAsString(messageUUIDs2Delete);
            Parameter uuids2DeleteParam = new Parameter.Builder().paramTextForKV("messages", uuids);

            mParams.put("messages", uuids2DeleteParam);
            super.prepareParams();
        }
    }

    @Override
    public String getUrlPath() { return "Message/remove"; }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception {
        MessagesManager.deleteMessagesByUUIDsStr(messageUUIDs2Delete);
    }

    @Override
    public void handleRequestFault() throws Exception {
        DatabaseHelper.getInstance()
                .getMessagesDao()
                .updateSyncState(messageUUIDs2Delete, Messages.SyncStates.SYNC_FAILED);

        Logger.e("Remote: failed to delete messages",
                "UUIDs are" + TextUtils.join(",", messageUUIDs2Delete));
    }
}
