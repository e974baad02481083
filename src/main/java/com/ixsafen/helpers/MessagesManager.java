package com.ixsafen.helpers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.CommonEnums;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.RequestsChain;
import com.ixsafen.remote.requests.chats.CreateChat;
import com.ixsafen.remote.requests.messages.send.BaseMessageSend;
import com.ixsafen.remote.requests.messages.send.MessageSendAudio;
import com.ixsafen.remote.requests.messages.send.MessageSendImage;
import com.ixsafen.remote.requests.messages.send.MessageSendLocation;
import com.ixsafen.remote.requests.messages.send.MessageSendText;
import com.ixsafen.remote.requests.utils.RemoteUtils;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.BitmapUtils;
import com.ixsafen.util.ContentProviderUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.StorageUtils;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.audio.AudioUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Callable;

public class MessagesManager {

    // Bundle keys
    public static final String MESSAGE_LATITUDE_KEY = "latitude";
    public static final String MESSAGE_LONGITUDE_KEY = "longitude";
    public static final String MESSAGE_TEXT_KEY = "text";
    public static final String MESSAGE_IMAGE_URI_KEY = "imageUri";
    public static final String MESSAGE_AUDIO_FILE_PATH_KEY = "audioFilePath";
    public static final String IS_PARENT_KEY = "isParent";

    /**
     * Get an instance of the dao class to be used for messages operations.
     *
     * @return Instance of the dao class to be used for messages operations.
     */
    public static MessagesDao getMessageDao() {
        return DatabaseHelper.getInstance().getMessagesDao();
    }

    /**
     * Create a stub message.
     */
    public static Messages createLocalMessageStub(String chatUUID, Messages.MessageTypes messageType) {
        return getMessageDao().insertStub(chatUUID, messageType, Messages.SyncStates.SYNC_IN_PROGRESS);
    }

    public static Messages createLocalMessageText(String chatUUID, String textContent) {
        if (TextUtils.isEmpty(textContent)) {
            return null;
        }

        return getMessageDao().insertTextMessage(chatUUID, textContent, Messages.SyncStates.SYNC_IN_PROGRESS);
    }

    /**
     * The longitude is passed as the first double and the latitude as the second, in the same
     * order as insertLocation receives them.
     */
    public static Messages createLocalMessageLocation(String chatUUID, double latLong, double latLat) {
        Messages result = getMessageDao().insertLocationMessage(chatUUID, Messages.SyncStates.SYNC_IN_PROGRESS);
        DatabaseHelper.getInstance().getAttachmentsDao().insertLocation(result.uuid, Attachments.AttachmentType.Location, latLong, latLat);

        return result;
    }

    public static Messages createLocalMessageImage(String chatUUID, Uri imageUri) {
        return createLocalMessageMedia(chatUUID, Messages.MessageTypes.Image, ContentProviderUtils.getFilePathFromUri(imageUri));
    }

    /**
     * Create the audio message by copying the audio into the proper audio folder.
     */
    public static Messages createLocalMessageAudio(String chatUUID, String audioFilePath) {
        // A recording with a length of zero or less is dropped before any row is created, so no
        // empty audio message is stored.
        if (AudioHelper.getRecordingLengthInSeconds(audioFilePath) <= 0) {
            return null;
        } else {
            return createLocalMessageMedia(chatUUID, Messages.MessageTypes.Audio, audioFilePath);
        }
    }

    public static Messages createLocalMessageMedia(String chatUUID, Messages.MessageTypes messageType, String originalFilePath) {
        if (TextUtils.isEmpty(originalFilePath) || TextUtils.isEmpty(chatUUID) || messageType == null) {
            return null;
        }

        Messages message = null;
        Attachments attachments = new Attachments();

        // The stub row is inserted before any file work, so if the image output stream, the
        // image decoding or the audio copy fails below, the stub message is deleted again before
        // the method returns null.
        message = getMessageDao().insertStub(chatUUID, messageType, Messages.SyncStates.SYNC_IN_PROGRESS);
        attachments.messageUUID = message.uuid;
        File originalFile = new File(originalFilePath);
        String newFilePath = null;
        // The copied file is named after the message UUID, so every attachment file name is unique
        // per message; Image always takes a ".jpg" suffix, and Audio keeps the source extension.
        String newFileName = message.uuid.toString();
        switch (messageType) {
            case Text:

                break;

            case Location:

                break;

            case Image:
                newFileName += ".jpg";
                newFilePath = StorageUtils.getInstance().getImagesPath() + newFileName;
                File destFile = new File(newFilePath);

                // Scale the image down and save it as JPEG to get its resolution
                FileOutputStream out = null;

                try {
                    out = new FileOutputStream(destFile);
                } catch (FileNotFoundException e) {
                    GlobalExceptionHandler.getInstance().handleIOException(e);
                    deleteMessage(message.uuid);

                    return null;
                }

                // The stored width and height come from the scaled bitmap, not the source file, so
                // they describe the JPEG that is actually written and sent.
                Bitmap scaledBitmap;
                try {
                    scaledBitmap = BitmapUtils.scaleBitmapUsingMaxSizes(originalFile.getAbsolutePath(), GeneralConstants.MAX_WIDTH_FOR_SENDING, GeneralConstants.MAX_HEIGHT_FOR_SENDING);
                    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, GeneralConstants.JPEG_IMAGE_QUALITY, out);
                } catch (IllegalArgumentException e) {
                    // An image that cannot be decoded is not sent, and its empty copy goes too.
                    GlobalExceptionHandler.getInstance().handleIOException(e);
                    deleteMessage(message.uuid);
                    destFile.delete();

                    return null;
                } finally {
                    try {
                        // A failure while closing is only printed, and the attachment is still
                        // recorded as downloaded.
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                attachments.imageWidth = scaledBitmap.getWidth();
                attachments.imageHeight = scaledBitmap.getHeight();

                BitmapUtils.ImageSize thumbnailSize = BitmapUtils.getImageThumbnailSize(new BitmapUtils.ImageSize(attachments.imageWidth, attachments.imageHeight), null);
                attachments.thumbnailWidth = thumbnailSize.getWidth();
                attachments.thumbnailHeight = thumbnailSize.getHeight();
                attachments.fileName = newFileName;

                break;

            case Audio:
                newFileName += StorageUtils.getFileExtension(originalFilePath);
                newFilePath = StorageUtils.getInstance().getAudioPath() + newFileName;
                File audioDestFile = new File(newFilePath);

                // A rename is tried first because it moves the recording without copying bytes; it
                // fails across file systems, so a copy follows. After a copy the original file
                // stays where it was.
                if (!originalFile.renameTo(audioDestFile)) {
                    try {
                        StorageUtils.getInstance().copyFile(originalFile, audioDestFile);
                    } catch (IOException e) {
                        GlobalExceptionHandler.getInstance().handleIOException(e);
                        deleteMessage(message.uuid);

                        return null;
                    }
                }

                // The duration is read in milliseconds and stored in seconds: a 2,750 ms clip is
                // stored as 2.75.
                attachments.audioLength = AudioUtils.getDurationForFile(newFilePath) / 1000f;
                attachments.fileName = newFileName;

                break;

            default:
                break;
        }

        // Only the Image and Audio branches set a destination path, so a Text or Location type
        // passed here leaves the stub row in place but returns null and stores no attachment.
        if (TextUtils.isEmpty(newFilePath)) {
            message = null;
        } else {
            attachments.isDownloaded = true;
            DatabaseHelper.getInstance().getAttachmentsDao().createHandled(attachments);
        }

        return message;
    }

    /**
     * Mark or unmark the message with messageUUID as deleted depending on action param and remove it
     * on remote server.
     *
     * @param messageUUID id of the message. The change is notified.
     */
    public static void markUnMarkAsDeletedMessage(String messageUUID, boolean action, RequestCallback<RemoteRequest> requestCallback) {
        List<String> messages2Delete = new ArrayList<String>();
        messages2Delete.add(messageUUID);

        markUnMarkAsDeletedMessagesByUUID(messages2Delete, action, requestCallback);
    }

    /**
     * Mark or unmark the messages with messageUUIDsList as deleted depending on action param and remove them
     * on remote server.
     *
     * @param messageUUIDsList ids of the messages. The change is notified.
     */
    public static void markUnMarkAsDeletedMessagesByUUID(List<String> messageUUIDsList, boolean action, RequestCallback<RemoteRequest> requestCallback) {
        MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();

        List<UUID> uuidsList = new ArrayList<UUID>();
        UUID uuid;

        // UUID.fromString throws on a malformed string before any row changes, so one bad id
        // leaves the whole batch unapplied.
        for (String uuidStr : messageUUIDsList) {
            uuid = UUID.fromString(uuidStr);
            uuidsList.add(uuid);
        }

        // The messages are loaded before they are flagged, so chat preview dates are recomputed
        // from the same set that the flag change touches.
        List<Messages> messagesList = daoMessages.getMessagesByUUIDs(uuidsList);
        daoMessages.markUnMarkAsDeleted(uuidsList, action);
        ChatsManager.updateChatPreviewDateForMessages(messagesList);

        // Notify that messages have changed
        ChangesNotifier.notifyMessageChange();

        // A null callback is replaced with the default request callback, so the remote removal
        // always has a handler.
        RemoteRequestsManager.removeMessages(messageUUIDsList, requestCallback == null ? RemoteUtils.getDefaultRemoteRequestCallback() : requestCallback);
    }

    /**
     * Mark or unmark as deleted all messages of the given chats depending on action param.
     *
     * @param chatUUIDs ids of the chats for which the changes are made
     * @return the number of updated elements, 0 if none
     */
    public static int markUnMarkAsDeletedMessagesForChatUUIDs(List<String> chatUUIDs, boolean action) {
        int delRows = 0;
        MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();

        UpdateBuilder<Messages, UUID> ub = daoMessages.updateBuilder();

        try {
            // Every message of the listed chats is updated, and the count of changed rows is
            // returned; a database error yields 0.
            ub.where().in("chatUUID", chatUUIDs);
            ub.updateColumnValue("isDeleted", action);
            delRows = ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delRows;
    }

    /**
     * Remove all messages for given chatUUID from messages table, together with their attachments.
     *
     * @param chatUUID id of the chat for which the changes are made
     * @return the number of deleted elements, 0 if none
     */
    public static int deleteMessagesForChat(final String chatUUID) {
        int delRows = 0;
        MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();

        final DeleteBuilder<Messages, UUID> db = daoMessages.deleteBuilder();

        try {
            // The attachment removal and the message delete run in one batch task. Attachments go
            // first, while the messages that link them to the chat still exist.
            delRows = daoMessages.callBatchTasks(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    AttachmentsManager.deleteAttachmentsForChatUUID(chatUUID);

                    db.where().eq("chatUUID", chatUUID);
                    return db.delete();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return delRows;
    }

    /**
     * Remove message with given messageUUID from messages table.
     *
     * @param messageUUIDstr id of the message
     * @return the number of deleted elements
     */
    public static int deleteMessage(String messageUUIDstr) {
        List<UUID> uuids2Delete = new ArrayList<UUID>();
        uuids2Delete.add(UUID.fromString(messageUUIDstr));

        return deleteMessagesByUUIDs(uuids2Delete);
    }

    public static int deleteMessage(UUID messageUUID) {
        List<UUID> uuids2Delete = new ArrayList<UUID>();
        uuids2Delete.add(messageUUID);

        return deleteMessagesByUUIDs(uuids2Delete);
    }

    /**
     * Remove all messages with given messagesUUIDs from messages table.
     *
     * @param messagesUUIDsList the list of message ids
     * @return the number of deleted elements
     */
    public static int deleteMessagesByUUIDsStr(List<String> messagesUUIDsList) {
        List<UUID> uuids2Delete = new ArrayList<UUID>();

        for (String uuid : messagesUUIDsList) {
            uuids2Delete.add(UUID.fromString(uuid));
        }

        return deleteMessagesByUUIDs(uuids2Delete);
    }

    public static int deleteMessagesByUUIDs(List<UUID> messagesUUIDsList) {
        // Attachments are removed first, outside the try block, so they are gone even if the
        // message delete below throws an SQLException.
        AttachmentsManager.deleteAttachmentsForMessageUUIDs(messagesUUIDsList);

        int delRows = 0;
        MessagesDao daoMessages = DatabaseHelper.getInstance().getMessagesDao();

        DeleteBuilder<Messages, UUID> db;
        db = daoMessages.deleteBuilder();
        try {
            db.where().in("uuid", messagesUUIDsList);
            delRows = db.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return delRows;
    }

    /**
     * Sends the given message. If the chat is already synced this method sends only the send message request.
     * Otherwise it will send first a create chat request and afterwards the send message request. The
     * created local message is returned, or null if none could be created.
     *
     * @param arguments extras for sending the message:
     *                  MESSAGE_LATITUDE_KEY key used for latitude double value,
     *                  MESSAGE_LONGITUDE_KEY key used for longitude double value,
     *                  MESSAGE_TEXT_KEY key used for message text,
     *                  MESSAGE_IMAGE_URI_KEY key used for image URI,
     *                  MESSAGE_AUDIO_FILE_PATH_KEY key used for audio file path,
     *                  IS_PARENT_KEY key used for deciding which chat to take the parent or current,
     *                  "chatUUID" key used for chat uuid,
     *                  "messageType" key used for the message type
     */
    public static Messages sendMessage(Bundle arguments, RequestCallback<AsyncJob> remoteRequestCallback) {
        Messages result = null;


        String chatUUID = arguments.getString("chatUUID");
        boolean isParent = arguments.getBoolean(IS_PARENT_KEY);

        Object messageTypeObj = arguments.getSerializable("messageType");
        // An absent key also yields null here and fails this check, so a bundle without
        // "messageType" creates nothing.
        if (!(messageTypeObj instanceof Messages.MessageTypes)) {
            return result;
        }

        Messages.MessageTypes messageType = (Messages.MessageTypes) messageTypeObj;

        // Determine the correct chat depending on the provided bundle
        Chats handledChat;
        ChatsDao chatsDao = null;

        // When isParent is set, the given UUID names a parent chat, and the message goes to that
        // parent's current chat instead of the given one.
        if (!isParent) {
            chatsDao = DatabaseHelper.getInstance().getChatsDao();
            handledChat = chatsDao.getChatByUUID(chatUUID);
        } else {
            handledChat = ChatsManager.getCurrentChatInParent(chatUUID);
        }

        // If we didn't obtain any chat do nothing
        if (handledChat == null) {
            return result;
        }

        String uuid = handledChat.uuid;

        // Safety check for the chat uuid
        if (TextUtils.isEmpty(uuid)) {
            Logger.e("Couldn't send message for chatUUID " + chatUUID);

            return result;
        }

        switch (messageType) {
            case Text:
                String textContent = arguments.getString(MESSAGE_TEXT_KEY);

                if (TextUtils.isEmpty(textContent)) {
                    return null;
                }

                // Try to create a new text message
                result = createLocalMessageText(uuid, textContent);
                break;

            case Location:
                Double longitude = arguments.getDouble(MESSAGE_LONGITUDE_KEY);
                Double latitude = arguments.getDouble(MESSAGE_LATITUDE_KEY);

                // A coordinate of exactly 0 is treated as missing, because Bundle.getDouble
                // returns 0 for an absent key; a real point on the equator or the prime meridian
                // is rejected as well.
                if ((latitude == 0) || (longitude == 0)) {
                    return null;
                }

                // Try to create a new location message
                result = createLocalMessageLocation(uuid, longitude, latitude);
                break;

            case Image:
                Uri imageUri = arguments.getParcelable(MESSAGE_IMAGE_URI_KEY);

                if (imageUri == null) {
                    return null;
                }

                result = createLocalMessageImage(uuid, imageUri);
                break;
            case Audio:
                String audioFilePath = arguments.getString(MESSAGE_AUDIO_FILE_PATH_KEY);

                if (TextUtils.isEmpty(audioFilePath)) {
                    return null;
                }

                result = createLocalMessageAudio(uuid, audioFilePath);
                break;

        }

        // If we couldn't create any message return
        if (result == null) {
            return null;
        }

        // The preview is refreshed only after a local message exists, so a rejected send leaves
        // the chat list unchanged.
        DatabaseHelper.getInstance().getChatsDao().updatePreviewData(uuid);

        // Notify the UI that either message from chat list or newly created chat have changed
        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();

        // A chat that has not finished syncing is new to the server; listeners are told about its
        // creation before the chat-creation request is queued in sendMessageRemote.
        if (handledChat.syncState != CommonEnums.SyncStates.SYNC_COMPLETED) {
            ChangesNotifier.notifyChatCreation();
        }

        return sendMessageRemote(handledChat, result, remoteRequestCallback);
    }

    /**
     * Executes again the requests for sending the message with the given messageUUID to its chat.
     */
    public static Messages resendMessage(String messageUUIDStr, RequestCallback<AsyncJob> remoteRequestCallback) {
        MessagesDao messagesDao = getMessageDao();
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();

        Messages resendMessage = messagesDao.getMessageByUUID(UUID.fromString(messageUUIDStr));
        // This call dereferences the loaded message without a check, so the UUID must name a
        // message that is still stored.
        Chats parentChat = chatsDao.getChatByUUID(resendMessage.chatUUID);

        // The state is reset to in-progress and stored before the request goes out, so the UI
        // shows the pending state while the send is retried.
        resendMessage.syncState = Messages.SyncStates.SYNC_IN_PROGRESS;
        messagesDao.updateMessage(resendMessage);

        ChangesNotifier.notifyMessageChange();

        return sendMessageRemote(parentChat, resendMessage, remoteRequestCallback);
    }

    /**
     * This is method gets called from both {@link #sendMessage(Bundle, RequestCallback)} and {@link #resendMessage(String, RequestCallback)}.
     */
    private static Messages sendMessageRemote(Chats handledChat, Messages sentMessage, RequestCallback<AsyncJob> requestCallback) {
        if (handledChat == null || sentMessage == null) {
            return null;
        }

        RequestsChain requestsChain;
        LinkedList<RemoteRequest> chainRequestsList;

        if (requestCallback == null) {
            requestCallback = RemoteUtils.getDefaultAsyncJobCallback();
        }

        // An unsynced chat must exist on the server before a message can be posted to it, so its
        // creation request and the send request run in order as one chain.
        if (handledChat.syncState != CommonEnums.SyncStates.SYNC_COMPLETED) {
            chainRequestsList = new LinkedList<RemoteRequest>();

            CreateChat chatCreationRequest = new CreateChat(handledChat);
            chainRequestsList.add(chatCreationRequest);

            BaseMessageSend sendRequest = getRemoteRequestForMessage(sentMessage);
            chainRequestsList.add(sendRequest);

            requestsChain = new RequestsChain(chainRequestsList);
            RemoteRequestsManager.executeChain(requestsChain, requestCallback);
        } else {
            RemoteRequestsManager.sendMessage(sentMessage, requestCallback);
        }

        return sentMessage;
    }

    /**
     * Convenience method used for getting the correct remote request for being used in the send
     * messages pipeline.
     */
    @SuppressWarnings("rawtypes")
    public static BaseMessageSend getRemoteRequestForMessage(Messages messageWithAttachments) {
        BaseMessageSend result = null;

        switch (messageWithAttachments.type) {
            case Text:
                result = new MessageSendText(messageWithAttachments);
                break;
            case Image:
                result = new MessageSendImage(messageWithAttachments);
                break;
            case Location:
                result = new MessageSendLocation(messageWithAttachments);
                break;
            case Audio:
                result = new MessageSendAudio(messageWithAttachments);
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Sets on true the field isRead for the messages having the UUIDs given as a set param of the current
     * method.
     */
    public static void setAsReadMessages(Set<String> messageUUIDs2Read) {
        final List<UUID> uuidsList = convertStringUUID(messageUUIDs2Read);

        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final MessagesDao daoMessages = dbHelper.getMessagesDao();
        ChatsDao daoChats = dbHelper.getChatsDao();

        try {
            // Marking messages read, recounting unread totals and rebuilding parent chats run as
            // one batch, so the counts match the read flags.
            daoChats.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    daoMessages.readMessages(uuidsList);

                    QueryBuilder<Messages, UUID> qbMessages = daoMessages.queryBuilder();
                    // Only distinct chat UUIDs are selected, and the TreeSet removes any
                    // duplicates left, so each affected chat is recounted once.
                    qbMessages.selectColumns("chatUUID");
                    qbMessages.where().in("uuid", uuidsList);
                    qbMessages.distinct();

                    List<Messages> messagesList = qbMessages.query();

                    Set<String> chatUUIDsSet = new TreeSet<String>();

                    for (Messages message : messagesList) {
                        chatUUIDsSet.add(message.chatUUID);
                    }
                    List<String> chatsUUIDsList = new ArrayList<String>(chatUUIDsSet);

                    ChatsManager.updateChatsUnreadCounts(chatsUUIDsList);
                    ChatsCollapser.createOrUpdateParentsForChatsUUIDS(chatsUUIDsList);

                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();
    }

    public static List<UUID> convertStringUUID(Collection<String> messageUUIDs) {
        List<UUID> uuidsList = new ArrayList<UUID>();
        UUID uuid;

        for (String messageUUID : messageUUIDs) {
            uuid = UUID.fromString(messageUUID);
            uuidsList.add(uuid);
        }
        return uuidsList;
    }

    /**
     * Updates the extraData snapshot for the message.
     */
    public static void updateMessageExtraData(UUID messageUUID, String extraData) {
        // A null extraData is ignored rather than clearing the column; an empty string is still
        // written.
        if (messageUUID == null || extraData == null) {
            return;
        }

        UpdateBuilder<Messages, UUID> ub = DatabaseHelper.getInstance().getMessagesDao().updateBuilder();
        try {
            ub.updateColumnValue("extraData", extraData);
            ub.where().idEq(messageUUID);
            ub.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        ChangesNotifier.notifyMessageChange();
    }
}
