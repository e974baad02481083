package com.ixsafen.helpers;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.AttachmentsDao;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.dao.ChatsToParentChatsDao;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.misc.RawQueries;
import com.ixsafen.database.misc.ResultWrappers;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.database.models.CommonEnums;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.dummy_tables.ParentChat2LastRecipientDummy;
import com.ixsafen.database.models.views.ChatsUnreadCountsView;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.database.models.views.GroupChatsWithPersonNameView;
import com.ixsafen.messages.chat.fragments.SendingFragment;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.RemoteUtils;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.BitmapUtils;
import com.ixsafen.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Keeps the local chats in step with the server and with the user's actions: stores chats sent by
 * the server (with their recipients, messages and attachments), creates local chats for a set of
 * recipients, marks, renames and deletes chats, and keeps the derived chat columns (preview,
 * unread count, avatar, generated name, content picker state) up to date.
 */
public class ChatsManager {

    /**
     * Stores every chat of a chat list answer. Each value gets its map key as uuid when the server
     * left it out, since the caller reads chat.uuid afterwards.
     */
    public static void createOrUpdateChatsWithRemote(final Map<String, Chats> remoteChats) {
        if (remoteChats == null || remoteChats.isEmpty()) {
            return;
        }

        final List<Attachments> attachments2Download = new ArrayList<Attachments>();
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        try {
            // All chats are merged as one batch, so a failure leaves no half merged list behind.
            chatsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    List<String> chatUUIDs = new ArrayList<String>();
                    for (Map.Entry<String, Chats> entry : remoteChats.entrySet()) {
                        Chats remoteChat = entry.getValue();
                        if (remoteChat == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(remoteChat.uuid)) {
                            remoteChat.uuid = entry.getKey();
                        }
                        chatUUIDs.add(remoteChat.uuid);
                    }

                    Map<String, Chats> localChats = DatabaseHelper.getInstance().getChatsDao().getChatsMapByUUIDs(chatUUIDs);
                    List<String> chatUUIDsWithMessages = new ArrayList<String>();
                    for (Chats remoteChat : remoteChats.values()) {
                        if (remoteChat == null) {
                            continue;
                        }
                        if (storeRemoteChat(remoteChat, localChats.get(remoteChat.uuid), attachments2Download)) {
                            chatUUIDsWithMessages.add(remoteChat.uuid);
                        }
                    }
                    updateChatsUnreadCounts(chatUUIDsWithMessages);
                    return null;
                }
            });
        } catch (Exception e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        downloadAttachments(attachments2Download);
    }

    /**
     * Stores one chat returned by the server (chat creation, added participants), then rebuilds
     * its parents and tells the observers.
     */
    public static void createOrUpdateChat(final Chats remoteChat) {
        if (remoteChat == null || TextUtils.isEmpty(remoteChat.uuid)) {
            return;
        }

        final List<Attachments> attachments2Download = new ArrayList<Attachments>();
        final ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        try {
            chatsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    Chats localChat = chatsDao.getChatByUUID(remoteChat.uuid);
                    if (storeRemoteChat(remoteChat, localChat, attachments2Download)) {
                        updateChatsUnreadCounts(Arrays.asList(remoteChat.uuid));
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        List<String> chatUUIDs = new ArrayList<String>();
        chatUUIDs.add(remoteChat.uuid);
        ChatsCollapser.createOrUpdateParentsForChatsUUIDS(chatUUIDs);

        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();

        downloadAttachments(attachments2Download);
    }

    /**
     * Writes a server chat, its recipients and messages. Returns true when the chat came with
     * messages, so its unread count should be recounted.
     */
    private static boolean storeRemoteChat(Chats remoteChat, Chats localChat, List<Attachments> attachments2Download) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ChatsDao chatsDao = dbHelper.getChatsDao();

        remoteChat.syncState = CommonEnums.SyncStates.SYNC_COMPLETED;
        // The server sends no preview; the stored one is kept until the messages below refresh it.
        if (localChat != null) {
            remoteChat.lastMessageDate = localChat.lastMessageDate;
            remoteChat.lastMessagePreview = localChat.lastMessagePreview;
        }
        chatsDao.createOrUpdateRemoteChat(remoteChat);

        boolean participantsChanged = false;
        if (remoteChat.remoteRecipients != null) {
            // A copy is passed because the DAO removes the entries it matches.
            ResultWrappers.CRUpdateResult result = dbHelper.getChatsRecipientsDao()
                    .updateChatsRecipientsForChat(remoteChat, new HashMap<String, Recipients>(remoteChat.remoteRecipients));
            participantsChanged = result.didParticipantsChange;
        }

        boolean hasMessages = false;
        if (remoteChat.messages != null && remoteChat.messages.size() > 0) {
            storeRemoteMessages(remoteChat, attachments2Download);
            chatsDao.updatePreviewData(remoteChat.uuid);
            hasMessages = true;
        }

        boolean isNew = (localChat == null);
        if (remoteChat.type == Chats.ChatTypes.Group && (isNew || participantsChanged)) {
            updateGroupChatGeneratedName(remoteChat.uuid);
        } else if (remoteChat.type == Chats.ChatTypes.Private && (isNew || participantsChanged)) {
            updatePrivateChatAvatar(remoteChat.uuid);
        }

        return hasMessages;
    }

    private static void storeRemoteMessages(Chats remoteChat, List<Attachments> attachments2Download) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        MessagesDao messagesDao = dbHelper.getMessagesDao();
        AttachmentsDao attachmentsDao = dbHelper.getAttachmentsDao();

        for (Messages message : remoteChat.messages.values()) {
            if (message == null || message.uuid == null) {
                continue;
            }
            if (TextUtils.isEmpty(message.chatUUID)) {
                message.chatUUID = remoteChat.uuid;
            }
            message.syncState = Messages.SyncStates.SYNC_COMPLETED;
            messagesDao.createOrUpdateChecked(message);

            if (message.attachments == null) {
                continue;
            }
            for (Attachments attachment : message.attachments.values()) {
                if (attachment == null) {
                    continue;
                }
                if (attachment.messageUUID == null) {
                    attachment.messageUUID = message.uuid;
                }
                try {
                    Attachments localAttachment = attachmentsDao.queryForId(attachment.messageUUID);
                    if (localAttachment != null) {
                        // What this device already knows about the file stays: whether it is on
                        // disk and the thumbnail size it was shown with.
                        attachment.isDownloaded = localAttachment.isDownloaded;
                        attachment.thumbnailWidth = localAttachment.thumbnailWidth;
                        attachment.thumbnailHeight = localAttachment.thumbnailHeight;
                    } else if (message.type == Messages.MessageTypes.Image && attachment.imageWidth > 0 && attachment.imageHeight > 0) {
                        BitmapUtils.ImageSize thumbnailSize = BitmapUtils.getImageThumbnailSize(new BitmapUtils.ImageSize(attachment.imageWidth, attachment.imageHeight), null);
                        attachment.thumbnailWidth = thumbnailSize.getWidth();
                        attachment.thumbnailHeight = thumbnailSize.getHeight();
                    }
                    attachmentsDao.createOrUpdate(attachment);
                } catch (SQLException e) {
                    GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
                    continue;
                }

                // Received images and voice messages are only shown once their file is local.
                if ((message.type == Messages.MessageTypes.Image || message.type == Messages.MessageTypes.Audio)
                        && !attachment.isDownloaded && !TextUtils.isEmpty(attachment.fileName)) {
                    attachments2Download.add(attachment);
                }
            }
        }
    }

    private static void downloadAttachments(List<Attachments> attachments2Download) {
        for (Attachments attachment : attachments2Download) {
            RemoteRequestsManager.getResource(attachment, RemoteUtils.getDefaultRemoteRequestCallback());
        }
    }

    /**
     * Physically removes a chat with its messages and attachments. Parents left without children
     * are removed, the others get their metadata recomputed.
     */
    public static void deleteChat(final String chatUUID) {
        if (TextUtils.isEmpty(chatUUID)) {
            return;
        }
        final DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final ChatsDao chatsDao = dbHelper.getChatsDao();
        try {
            chatsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    QueryBuilder<ChatsToParentChats, Long> qb = dbHelper.getChatsToParentChatsDao().queryBuilder();
                    qb.where().eq(ChatsToParentChats.CHILD_CHAT_FIELD_NAME, chatUUID);
                    List<String> parentUUIDs = new ArrayList<String>();
                    for (ChatsToParentChats relation : qb.query()) {
                        parentUUIDs.add(relation.parentChat.uuid);
                    }

                    MessagesManager.deleteMessagesForChat(chatUUID);
                    // The chat's recipient and parent links go with it (on delete cascade).
                    chatsDao.deleteById(chatUUID);

                    if (parentUUIDs.size() > 0) {
                        chatsDao.deleteEmptyParentChats();
                        ChatsCollapser.updateParentChatsMetadata(parentUUIDs);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();
    }

    /**
     * Marks (or unmarks) a chat and its messages as deleted; marking also asks the server to
     * remove it, and the local rows go once it answers. A parent chat exists only on this device,
     * so its child chats are the ones marked and removed on the server.
     */
    public static void markUnMarkAsDeletedChat(String chatUUID, Chats.ChatTypes chatType, boolean action, RequestCallback<RemoteRequest> requestCallback) {
        Map<String, Chats.ChatTypes> chats = new LinkedHashMap<String, Chats.ChatTypes>();
        chats.put(chatUUID, chatType);
        markUnMarkAsDeleted(chats, action, requestCallback);
    }

    public static void markUnMarkAsDeletedChats(List<ChatsView> chatsList, RequestCallback<RemoteRequest> requestCallback) {
        if (chatsList == null) {
            return;
        }
        Map<String, Chats.ChatTypes> chats = new LinkedHashMap<String, Chats.ChatTypes>();
        for (ChatsView chat : chatsList) {
            chats.put(chat.uuid, chat.type);
        }
        markUnMarkAsDeleted(chats, true, requestCallback);
    }

    private static void markUnMarkAsDeleted(Map<String, Chats.ChatTypes> chats, boolean action, RequestCallback<RemoteRequest> requestCallback) {
        List<String> chatUUIDs2Mark = new ArrayList<String>();
        List<String> remoteChatUUIDs = new ArrayList<String>();
        for (Map.Entry<String, Chats.ChatTypes> chat : chats.entrySet()) {
            if (TextUtils.isEmpty(chat.getKey())) {
                continue;
            }
            chatUUIDs2Mark.add(chat.getKey());
            if (chat.getValue() == Chats.ChatTypes.Parent) {
                List<ChatsToParentChats> children = getChildChatsForParent(chat.getKey());
                if (children != null) {
                    for (ChatsToParentChats child : children) {
                        chatUUIDs2Mark.add(child.childChat.uuid);
                        remoteChatUUIDs.add(child.childChat.uuid);
                    }
                }
            } else {
                remoteChatUUIDs.add(chat.getKey());
            }
        }
        if (chatUUIDs2Mark.isEmpty()) {
            return;
        }

        UpdateBuilder<Chats, String> ub = DatabaseHelper.getInstance().getChatsDao().updateBuilder();
        try {
            ub.updateColumnValue(Chats.IS_DELETED_FIELD_NAME, action);
            ub.where().in(Chats.UUID_FIELD_NAME, chatUUIDs2Mark);
            ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        MessagesManager.markUnMarkAsDeletedMessagesForChatUUIDs(chatUUIDs2Mark, action);

        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();

        if (action) {
            for (String remoteChatUUID : remoteChatUUIDs) {
                RemoteRequestsManager.deleteChat(remoteChatUUID, requestCallback == null ? RemoteUtils.getDefaultRemoteRequestCallback() : requestCallback);
            }
        }
    }

    /**
     * Stores the new name, then sends it to the server, which restores previousName if it fails.
     * A chat the server doesn't know yet takes its name along when it is created.
     */
    public static void renameChat(String chatUUID, String newName, String previousName, RequestCallback<RemoteRequest> requestCallback) {
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        chatsDao.updateChatName(chatUUID, newName);
        ChangesNotifier.notifyChatsChange();

        Chats chat = chatsDao.getChatByUUID(chatUUID);
        if (chat != null && chat.syncState == CommonEnums.SyncStates.SYNC_COMPLETED) {
            RemoteRequestsManager.renameChat(chatUUID, previousName, requestCallback == null ? RemoteUtils.getDefaultRemoteRequestCallback() : requestCallback);
        }
    }

    /**
     * Returns the chat whose other participants are exactly the given recipients: a private chat
     * for one recipient, a group chat for several. When there is none and createIfMissing is set,
     * a local chat is created (it reaches the server with its first message). Returns null when
     * nothing matches or can be created, and for a group that would hold a phone recipient.
     */
    public static Chats getOrCreateChatForRecipientsUUIDs(Set<String> recipientUUIDs, boolean createIfMissing) {
        if (recipientUUIDs == null || recipientUUIDs.isEmpty()) {
            return null;
        }
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ChatsDao chatsDao = dbHelper.getChatsDao();
        ChatsRecipientsDao chatsRecipientsDao = dbHelper.getChatsRecipientsDao();
        RecipientsDao recipientsDao = dbHelper.getRecipientsDao();

        List<Recipients> recipients = recipientsDao.getRecipientsByUUID(new ArrayList<String>(recipientUUIDs));
        if (recipients == null || recipients.isEmpty()) {
            return null;
        }
        boolean isGroup = recipients.size() > 1;
        if (isGroup) {
            for (Recipients recipient : recipients) {
                if (recipient.dataType == Recipients.RecipientDataTypes.PhoneType) {
                    return null;
                }
            }
        }
        Chats.ChatTypes chatType = isGroup ? Chats.ChatTypes.Group : Chats.ChatTypes.Private;
        Set<String> wantedUUIDs = new TreeSet<String>();
        for (Recipients recipient : recipients) {
            wantedUUIDs.add(recipient.uuid);
        }
        List<String> selfUUIDs = Arrays.asList(AccountUtils.getSelfUUIDs());

        try {
            // Chats of the right type in which the first recipient takes part are the candidates;
            // one of them matches when its other participants are exactly the wanted ones.
            QueryBuilder<Chats, String> qbChats = chatsDao.queryBuilder();
            qbChats.where().eq(Chats.TYPE_FIELD_NAME, chatType).and().eq(Chats.IS_DELETED_FIELD_NAME, false);
            QueryBuilder<ChatsRecipients, Long> qbRelations = chatsRecipientsDao.queryBuilder();
            qbRelations.where().eq(ChatsRecipients.RECIPIENT_FIELD_NAME, recipients.get(0).uuid);
            qbRelations.join(qbChats);
            for (ChatsRecipients candidate : qbRelations.query()) {
                Map<String, ChatsRecipients> participants = chatsRecipientsDao.getChatsRecipientsForChatUUIDByRecipientUUID(candidate.chat.uuid);
                Set<String> otherParticipants = new TreeSet<String>();
                for (ChatsRecipients participant : participants.values()) {
                    // Participants who left the chat (not active) no longer count.
                    if (participant.active > 0 && !selfUUIDs.contains(participant.recipient.uuid)) {
                        otherParticipants.add(participant.recipient.uuid);
                    }
                }
                if (otherParticipants.equals(wantedUUIDs)) {
                    return chatsDao.getChatByUUID(candidate.chat.uuid);
                }
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
            return null;
        }

        if (!createIfMissing) {
            return null;
        }

        String chatName = isGroup ? GeneralConstants.UNNAMED_GROUP_CHAT_NAME : getRecipientName(recipients.get(0));
        Chats chat = chatsDao.insert(UUID.randomUUID().toString(), chatName, chatType, CommonEnums.SyncStates.NOT_SYNCED);
        // The relation stores status as "active"; recipients read from the database have none, and
        // inactive participants are hidden from the chat screens.
        for (Recipients recipient : recipients) {
            recipient.status = 1;
        }
        chatsRecipientsDao.attachRecipientsToChat(chat, recipients);

        if (isGroup) {
            updateGroupChatGeneratedName(chat.uuid);
        } else {
            updatePrivateChatAvatar(chat.uuid);
            List<String> chatUUIDs = new ArrayList<String>();
            chatUUIDs.add(chat.uuid);
            ChatsCollapser.createOrUpdateParentsForChatsUUIDS(chatUUIDs);
        }
        ChangesNotifier.notifyChatsChange();

        return chatsDao.getChatByUUID(chat.uuid);
    }

    /**
     * Returns the private chat with the parent's current recipient, created if needed; null when
     * the parent has no current recipient.
     */
    public static Chats getCurrentChatInParent(String parentChatUUID) {
        String currentRecipientUUID = DatabaseHelper.getInstance().getChatsRecipientsDao().getCurrentRecipientForParentChat(parentChatUUID);
        if (TextUtils.isEmpty(currentRecipientUUID)) {
            Logger.e("No current recipient for parent chat " + parentChatUUID);
            return null;
        }
        Set<String> recipientUUIDs = new TreeSet<String>();
        recipientUUIDs.add(currentRecipientUUID);
        return getOrCreateChatForRecipientsUUIDs(recipientUUIDs, true);
    }

    /**
     * Returns the links from the parent chat to its children; only childChat.uuid is filled in
     * each child. Null when the query fails.
     */
    public static List<ChatsToParentChats> getChildChatsForParent(String parentChatUUID) {
        ChatsToParentChatsDao dao = DatabaseHelper.getInstance().getChatsToParentChatsDao();
        List<ChatsToParentChats> result = null;
        try {
            QueryBuilder<ChatsToParentChats, Long> qb = dao.queryBuilder();
            qb.where().eq(ChatsToParentChats.PARENT_CHAT_FIELD_NAME, parentChatUUID);
            result = qb.query();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return result;
    }

    public static void updateChatPreviewDateForMessages(List<Messages> messages) {
        if (messages == null) {
            return;
        }
        Set<String> chatUUIDs = new TreeSet<String>();
        for (Messages message : messages) {
            if (message != null && !TextUtils.isEmpty(message.chatUUID)) {
                chatUUIDs.add(message.chatUUID);
            }
        }
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        for (String chatUUID : chatUUIDs) {
            chatsDao.updatePreviewData(chatUUID);
        }
    }

    /**
     * Recounts the unread messages of the given chats. Chats without any stored message keep the
     * count they have.
     */
    public static void updateChatsUnreadCounts(List<String> chatUUIDs) {
        if (chatUUIDs == null || chatUUIDs.isEmpty()) {
            return;
        }
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        Dao<ChatsUnreadCountsView, String> unreadDao = dbHelper.getChatsUnreadCountsViewDao();
        UpdateBuilder<Chats, String> ub = dbHelper.getChatsDao().updateBuilder();
        try {
            QueryBuilder<ChatsUnreadCountsView, String> qb = unreadDao.queryBuilder();
            qb.where().in(ChatsUnreadCountsView.CHAT_UUID_FIELD_NAME, chatUUIDs);
            for (ChatsUnreadCountsView unreadCount : qb.query()) {
                ub.updateColumnValue(Chats.UNREAD_COUNT_FIELD_NAME, unreadCount.unreadCount);
                ub.where().idEq(unreadCount.chatUUID);
                ub.update();
                ub.reset();
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
    }

    /**
     * Gives the private chats with these recipients the recipients' avatars and returns the uuids
     * of the chats changed (empty when none). The user's own recipients are skipped, since they
     * take part in every chat.
     */
    public static List<String> updatePrivateChatAvatarsForRecipients(List<Recipients> recipients) {
        List<String> changedChatUUIDs = new ArrayList<String>();
        if (recipients == null) {
            return changedChatUUIDs;
        }
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ChatsDao chatsDao = dbHelper.getChatsDao();
        List<String> selfUUIDs = Arrays.asList(AccountUtils.getSelfUUIDs());
        try {
            for (Recipients recipient : recipients) {
                if (recipient == null || selfUUIDs.contains(recipient.uuid)) {
                    continue;
                }
                List<String> chatUUIDs = getPrivateChatUUIDsForRecipient(recipient.uuid);
                if (chatUUIDs.isEmpty()) {
                    continue;
                }
                UpdateBuilder<Chats, String> ub = chatsDao.updateBuilder();
                ub.updateColumnValue(Chats.RECIPIENT_AVATAR_FIELD_NAME, new SelectArg(recipient.avatar));
                ub.where().in(Chats.UUID_FIELD_NAME, chatUUIDs);
                ub.update();
                changedChatUUIDs.addAll(chatUUIDs);
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return changedChatUUIDs;
    }

    private static List<String> getPrivateChatUUIDsForRecipient(String recipientUUID) throws SQLException {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        QueryBuilder<Chats, String> qbChats = dbHelper.getChatsDao().queryBuilder();
        qbChats.where().eq(Chats.TYPE_FIELD_NAME, Chats.ChatTypes.Private);
        QueryBuilder<ChatsRecipients, Long> qbRelations = dbHelper.getChatsRecipientsDao().queryBuilder();
        qbRelations.where().eq(ChatsRecipients.RECIPIENT_FIELD_NAME, recipientUUID);
        qbRelations.join(qbChats);
        List<String> chatUUIDs = new ArrayList<String>();
        for (ChatsRecipients relation : qbRelations.query()) {
            chatUUIDs.add(relation.chat.uuid);
        }
        return chatUUIDs;
    }

    /**
     * Makes the sender of the latest message from someone else the current recipient of each
     * parent of these child chats.
     */
    public static void updateCurrentRecipientForParentChats(List<String> childChatUUIDs) {
        if (childChatUUIDs == null || childChatUUIDs.isEmpty()) {
            return;
        }
        List<ParentChat2LastRecipientDummy> parent2LastSender = RawQueries.getParent2LastMessage(Arrays.asList(AccountUtils.getSelfUUIDs()), childChatUUIDs);
        if (parent2LastSender == null) {
            return;
        }
        for (ParentChat2LastRecipientDummy item : parent2LastSender) {
            if (!TextUtils.isEmpty(item.parentChat) && !TextUtils.isEmpty(item.messageSender)) {
                RecipientsManager.setRecipientAsCurrentForChat(item.parentChat, item.messageSender);
            }
        }
    }

    /**
     * Returns the chats with unread messages, newest first, each mapped to its parent chat (or
     * null when it has none). Chats in excludedChatUUIDs (those on screen) are left out.
     */
    public static Map<Chats, Chats> getUnreadChatsWithParents(Set<String> excludedChatUUIDs) throws SQLException {
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        QueryBuilder<Chats, String> qb = chatsDao.queryBuilder();
        Where<Chats, String> where = qb.where();
        where.gt(Chats.UNREAD_COUNT_FIELD_NAME, 0)
                .and().eq(Chats.IS_DELETED_FIELD_NAME, false)
                .and().in(Chats.TYPE_FIELD_NAME, Chats.ChatTypes.Private, Chats.ChatTypes.Group);
        if (excludedChatUUIDs != null && !excludedChatUUIDs.isEmpty()) {
            where.and().notIn(Chats.UUID_FIELD_NAME, excludedChatUUIDs);
        }
        qb.orderBy(Chats.LAST_MESSAGE_DATE_FIELD_NAME, false);

        Map<Chats, Chats> result = new LinkedHashMap<Chats, Chats>();
        for (Chats chat : qb.query()) {
            String parentChatUUID = ChatsCollapser.getParentChatUUIDForChat(chat.uuid);
            Chats parentChat = (parentChatUUID != null) ? chatsDao.queryForId(parentChatUUID) : null;
            result.put(chat, parentChat);
        }
        return result;
    }

    /**
     * Stores the content picker state of the chat screen for these chats; it is read back when
     * the chat is opened again.
     */
    public static void saveContentPickerState(Set<String> chatUUIDs, SendingFragment.State state) {
        if (chatUUIDs == null || chatUUIDs.isEmpty()) {
            return;
        }
        UpdateBuilder<Chats, String> ub = DatabaseHelper.getInstance().getChatsDao().updateBuilder();
        try {
            ub.updateColumnValue(Chats.CONTENT_PICKER_STATE, state);
            ub.where().in(Chats.UUID_FIELD_NAME, new ArrayList<String>(chatUUIDs));
            ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
    }

    /**
     * Names a group chat after its participants other than the user, e.g. "Ann, Bob Smith"; the
     * name is shown while the group keeps the default unnamed title.
     */
    private static void updateGroupChatGeneratedName(String chatUUID) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        Dao<GroupChatsWithPersonNameView, String> dao = dbHelper.getGroupChatsWithPersonNameViewDao();
        List<String> selfUUIDs = Arrays.asList(AccountUtils.getSelfUUIDs());
        try {
            QueryBuilder<GroupChatsWithPersonNameView, String> qb = dao.queryBuilder();
            qb.where().eq(GroupChatsWithPersonNameView.CHAT_UUID_FIELD_NAME, chatUUID);
            List<String> names = new ArrayList<String>();
            for (GroupChatsWithPersonNameView participant : qb.query()) {
                if (participant.recipientUUID == null || selfUUIDs.contains(participant.recipientUUID)) {
                    continue;
                }
                names.add(getParticipantName(participant.recipientFirstName, participant.recipientLastName, participant.recipientDataValue));
            }
            UpdateBuilder<Chats, String> ub = dbHelper.getChatsDao().updateBuilder();
            ub.updateColumnValue(Chats.GENERATED_NAME_FIELD_NAME, new SelectArg(names.isEmpty() ? null : TextUtils.join(", ", names)));
            ub.where().idEq(chatUUID);
            ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
    }

    /**
     * Gives a private chat the avatar and the name of its participant other than the user.
     */
    private static void updatePrivateChatAvatar(String chatUUID) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        List<Recipients> participants = dbHelper.getRecipientsDao().getRecipientsForChat(new Chats(chatUUID));
        if (participants == null) {
            return;
        }
        List<String> selfUUIDs = Arrays.asList(AccountUtils.getSelfUUIDs());
        for (Recipients participant : participants) {
            if (selfUUIDs.contains(participant.uuid)) {
                continue;
            }
            UpdateBuilder<Chats, String> ub = dbHelper.getChatsDao().updateBuilder();
            try {
                ub.updateColumnValue(Chats.RECIPIENT_AVATAR_FIELD_NAME, new SelectArg(TextUtils.isEmpty(participant.avatar) ? null : participant.avatar));
                ub.updateColumnValue(Chats.GENERATED_NAME_FIELD_NAME, new SelectArg(getRecipientName(participant)));
                ub.where().idEq(chatUUID);
                ub.update();
            } catch (SQLException e) {
                GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
            }
            break;
        }
    }

    private static String getRecipientName(Recipients recipient) {
        return getParticipantName(recipient.firstName, recipient.lastName, recipient.dataValue);
    }

    private static String getParticipantName(String firstName, String lastName, String dataValue) {
        List<String> nameParts = new ArrayList<String>();
        if (!TextUtils.isEmpty(firstName)) {
            nameParts.add(firstName);
        }
        if (!TextUtils.isEmpty(lastName)) {
            nameParts.add(lastName);
        }
        if (nameParts.size() > 0) {
            return TextUtils.join(" ", nameParts);
        }
        return !TextUtils.isEmpty(dataValue) ? dataValue : Recipients.UNNAMED_RECIPIENT;
    }
}
