/*
 * Shared request logic for sending one chat message to the server's send endpoint. Subclasses put
 * their own fields into mParams and chain to prepareParams here, which adds the chat UUID, the
 * message UUID and the creation time before handing off to the authenticated base. On success, the
 * server's copies of the message and its attachments are stored in one batch, keeping the local
 * extraData. On failure, the local message is flagged as failed. Both outcomes notify message
 * listeners.
 */
package com.ixsafen.remote.requests.messages.send;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.AttachmentsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;

import java.util.concurrent.Callable;

public abstract class BaseMessageSend<T> extends AuthenticableRequest<T> {
    protected Messages message;

    protected BaseMessageSend(Messages message) { this.message = message; }

    @Override
    public String getUrlPath() { return "Message/send"; }

    @Override
    public void prepareParams() throws Exception {
        Parameter chatUUID = new Parameter.Builder().paramTextForKV("chat_uuid", message.chatUUID);
        Parameter uuid = new Parameter.Builder().paramTextForKV("uuid", message.uuid.toString());

        // server expects the creation time in seconds
        Parameter dateCreated = new Parameter.Builder()
                .paramTextForKV("date_created", String.valueOf(message.dateCreated / 1000L));

        // The creation time is truncated, not rounded, by the integer division: 5999 ms is sent as
        // "5".
        mParams.put("chat_uuid", chatUUID);
        mParams.put("uuid", uuid);
        mParams.put("date_created", dateCreated);

        // Chained to the authenticated base once this class's fields are in mParams.
        super.prepareParams();
    }

    @Override
    public void processRemoteResults(final ResultObject resultObject) throws Exception {
        // A null or empty result leaves the local message untouched and sends no notification.
        if (resultObject.messages != null && resultObject.messages.size() > 0) {
            final AttachmentsDao attachmentsDao = DatabaseHelper.getInstance().getAttachmentsDao();
            final MessagesDao messagesDao = DatabaseHelper.getInstance().getMessagesDao();

            // All attachment and message writes run in one DAO batch, so a message and its
            // attachments are stored together.
            messagesDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    for (Messages message : resultObject.messages.values()) {

                        for (Attachments attachment : message.attachments.values()) {
                            // Only audio and image messages go through media handling, which
                            // subclasses use to rename local files; other types store their
                            // attachments as received.
                            switch (message.type) {
                                case Audio:
                                case Image:
                                    processMediaAttachment(attachment);
                                    break;
                            }
                            attachmentsDao.createOrUpdate(attachment);
                        }

                        message.syncState = Messages.SyncStates.SYNC_COMPLETED;

                        // The server copy does not supply extraData; each saved message takes the
                        // value from the message that was sent.
                        message.extraData = BaseMessageSend.this.message.extraData;

                        messagesDao.createOrUpdate(message);
                    }

                    return null;
                }
            });

            ChangesNotifier.notifyMessageChange();
        }
    }

    /**
     * The base hook only marks the server's attachment as already downloaded.
     */
    protected void processMediaAttachment(Attachments remoteAttachment) {
        remoteAttachment.isDownloaded = true;
    }

    @Override
    public void handleRequestFault() throws Exception {
        super.handleRequestFault();

        // The local object is updated, since no server copy was received.
        message.syncState = Messages.SyncStates.SYNC_FAILED;
        message.sendingFailed = true;
        DatabaseHelper.getInstance().getMessagesDao().update(message);

        ChangesNotifier.notifyMessageChange();
    }
}
