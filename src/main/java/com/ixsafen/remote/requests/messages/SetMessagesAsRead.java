/*
 * Reports messages as read to the server and tracks that report in each message's sync state.
 * prepareParams rejects an empty list with a LocalError, marks the messages in progress inside a
 * DAO batch, and sends their UUIDs as a JSON array under "messages". A server result marks them
 * completed, and a fault marks them failed and logs the UUIDs. Unlike removal, success only
 * changes the sync state and keeps the rows.
 */
package com.ixsafen.remote.requests.messages;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class SetMessagesAsRead extends AuthenticableRequest<Multipart> {
    protected List<String> messagesUUIDs2read;

    public SetMessagesAsRead(List<String> messagesUUIDs2read) {
        this.messagesUUIDs2read = messagesUUIDs2read;
    }

    public SetMessagesAsRead(String messageUUID2Read) {
        messagesUUIDs2read = new ArrayList<String>();
        messagesUUIDs2read.add(messageUUID2Read);
    }

    @Override
    public void prepareParams() throws Exception {
        // Failing here, instead of skipping, stops an empty request before anything in the
        // database has been touched.
        if (messagesUUIDs2read.size() <= 0) { throw new LocalError(LocalErrors.NoDataWasSpecified); }

        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final MessagesDao daoMessages = dbHelper.getMessagesDao();
        try {
            // The state change runs through callBatchTasks. Any exception from it is printed and
            // swallowed, so the request is still built and sent even if marking the messages in
            // progress failed.
            daoMessages.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    daoMessages.updateSyncState(
                            messagesUUIDs2read,
                            Messages.SyncStates.SYNC_IN_PROGRESS);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        ObjectMapper objectMapper = new ObjectMapper();
        // Serialized the same way as in the removal request, e.g. ["a1"].
        String uuids = objectMapper.writeValueAsString(messagesUUIDs2read);
        Parameter uuids2ReadParam = new Parameter.Builder().paramTextForKV("messages", uuids);

        mParams.put("messages", uuids2ReadParam);
        super.prepareParams();
    }

    @Override
    public String getUrlPath() { return "Message/setAsRead"; }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception {
        // Completion is applied to the whole list; the result object is not read for per-message
        // outcomes.
        DatabaseHelper.getInstance()
                .getMessagesDao()
                .updateSyncState(messagesUUIDs2read, Messages.SyncStates.SYNC_COMPLETED);
    }

    @Override
    public void handleRequestFault() throws Exception {
        DatabaseHelper.getInstance()
                .getMessagesDao()
                .updateSyncState(messagesUUIDs2read, Messages.SyncStates.SYNC_FAILED);

        Logger.e("Remote: failed to set as read messages",
                "UUIDs are" + TextUtils.join(",", messagesUUIDs2read));
    }
}
