/*
 * Groups the app's chats into parent chats, one parent per address-book contact, with the contact
 * id as text for the parent's uuid. Each entry point runs one pass inside a DAO batch. It first
 * links child chats to parents from the chat-to-contact view. It then rebuilds each parent's
 * recipient relations from the parent relations view. Last, it copies unread count, latest message
 * and avatar from the children onto each parent row. The full pass also deletes links, empty
 * parents and recipient relations that the data no longer supports; the partial passes only add
 * and update.
 */
package com.ixsafen.helpers;

import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.dao.ChatsToParentChatsDao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.ChatsContactsView;
import com.ixsafen.database.models.views.ParentChatRelationsView;
import com.ixsafen.database.models.views.ParentChatsWithChildrenView;
import com.ixsafen.util.benchmark.ExecutionTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class ChatsCollapser {

    /**
     * Rebuilds the parent grouping for every chat. On any exception the whole batch goes to the
     * global save handler, and the method still logs how long the pass took.
     */
    public static void createOrUpdateAllParents() {
        ExecutionTracker tracker = new ExecutionTracker().start();
        final ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        final ChatsRecipientsDao chatsRecipientDao = DatabaseHelper.getInstance().getChatsRecipientsDao();
        final ChatsToParentChatsDao chatsTPC = DatabaseHelper.getInstance().getChatsToParentChatsDao();
        try {
            // Running every step in one batch keeps the link, parent, recipient and metadata
            // writes together, so change listeners are notified only after all of them.
            chatsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    Map<String, List<Chats>> childToParentsRelations = getChild2ParentRelations(null); // null means use all chats
                    // The returned links are those still stored but not produced by the current
                    // contact data, such as links to a contact that no longer matches the chat.
                    Collection<ChatsToParentChats> relations2Delete = validateChild2ParentChatRelation(childToParentsRelations);
                    if(relations2Delete.size()>0) {
                        chatsTPC.delete(relations2Delete);
                    }

                    // Stale links are removed before this cleanup and the recipient rebuild, so
                    // those steps read a link table that already matches the contact data.
                    chatsDao.deleteEmptyParentChats();

                    Map<String, List<ParentChatRelationsView>> parentChat2RecipientsRelations = fetchParent2RecipientsRelation(null); // null means use all parent chats
                    // The ids saved here are the only parent recipient relations kept. The next
                    // call deletes every other parent relation, so a parent missing from the view
                    // loses its recipients.
                    List<Long> confirmedRelationsIdsList = createOrUpdateParentChatRecipientsRelation(parentChat2RecipientsRelations);
                    chatsRecipientDao.deleteParentChatRelationsNotIn(confirmedRelationsIdsList);

                    updateParentChatsMetadata(null); // null means use all parent chats

                    // Both message and chat listeners are notified because parent previews and
                    // unread counts may have changed along with the chat list.
                    ChangesNotifier.notifyMessageChange();
                    ChangesNotifier.notifyChatsChange();

                    return null;
                }
            });
        } catch (Exception e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        // The tracker runs across the batch and the exception handling, so the time logged covers
        // a failed pass too.
        tracker.logForTagAndResetInner("Chats collapsing/cleanup took");
    }

    /**
     * Maps address-book contact ids to the chats linked to them and regroups only those chats. A
     * failed lookup is passed to the save handler and no regrouping happens.
     */
    public static void createOrUpdateParentChatsForContacts(List<Long> contactsList) {
        Dao<ChatsContactsView, String> dao = DatabaseHelper.getInstance().getChatsContactsViewDao();
        QueryBuilder<ChatsContactsView, String> qb = dao.queryBuilder();
        try {
            qb.selectColumns("uuid");
            qb.where().in("abContactId", contactsList);
            List<ChatsContactsView> chatWContactsList= qb.query();
            // The TreeSet drops chats that appear once per contact or per matching row, so each
            // chat uuid is passed on only once.
            Set<String> chatUUIDs = new TreeSet<>();
            for(ChatsContactsView chatWContact:chatWContactsList){
                chatUUIDs.add(chatWContact.chatUUID);
            }
            createOrUpdateParentsForChatsUUIDS(new ArrayList<>(chatUUIDs));

        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
    }

    /**
     * Convenience form that regroups the given chats by their uuids.
     */
    public static void createOrUpdateParentsForChats(List<Chats> chats) {
        List<String> chatUUIDs2Include = new ArrayList<>();
        for(Chats chat2Include:chats){
            chatUUIDs2Include.add(chat2Include.uuid);
        }
        createOrUpdateParentsForChatsUUIDS(chatUUIDs2Include);
    }

    /**
     * Partial pass for the given child chats. It creates or updates their parents and links and
     * rebuilds those parents' recipients and metadata. Links returned as stale are not deleted
     * here, and unconfirmed recipient relations are left in place.
     */
    public static void createOrUpdateParentsForChatsUUIDS(final List<String> chatUUIDs2Include) {

        final ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        try {
            chatsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {

                    Map<String, List<Chats>> childToParentsRelations = getChild2ParentRelations(chatUUIDs2Include); // update parents of chats
                    validateChild2ParentChatRelation(childToParentsRelations);

                    // A parent shared by several of the given children is added once per child.
                    // This only repeats values inside the later IN filters.
                    List<String> parentUUIDsToInclude = new ArrayList<>();
                    for (List<Chats> parentChatList : childToParentsRelations.values()) {
                        for (Chats parentChat : parentChatList) {
                            parentUUIDsToInclude.add(parentChat.uuid);
                        }
                    }

                    // Only parents reached from the given children are refreshed. Other parents
                    // keep their recipients and metadata.
                    Map<String, List<ParentChatRelationsView>> parentChat2RecipientsRelations = fetchParent2RecipientsRelation(parentUUIDsToInclude); // for every chat in parentUUIDsToInclude, give relations with recipients
                    createOrUpdateParentChatRecipientsRelation(parentChat2RecipientsRelations);

                    updateParentChatsMetadata(parentUUIDsToInclude); // update metadata of all affected parents

                    // Runs after the recipient relations are saved, so the current-recipient
                    // update sees the relations this pass wrote.
                    ChatsManager.updateCurrentRecipientForParentChats(chatUUIDs2Include); // UPDATE current recipient

                    return null;
                }
            });
        } catch (Exception e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
    }



    /**
     * Copies the contact's display name and photo state onto an existing parent chat, and writes
     * the row only when one of them differs. When the contact has a photo, contactAvatar holds the
     * contact id, otherwise null. For example, a parent with avatar 42 whose contact lost its
     * photo gets null and is updated.
     */
    private static boolean updateParentChatWithContactDataIfNeeded(Chats parentChat, ChatsContactsView chat2Contact) throws SQLException {
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        boolean parentChanged = false;
        if(!TextUtils.equals(parentChat.name, chat2Contact.displayName)) {
            parentChat.name = chat2Contact.displayName;
            parentChanged = true;
        }
        boolean parentChatHasContactAvatar = (parentChat.contactAvatar != null);
        // Only whether a photo is present is compared, not the stored value, so an unchanged
        // presence leaves contactAvatar as it is.
        if(parentChatHasContactAvatar != chat2Contact.contactHasPhoto){
            parentChat.contactAvatar = (chat2Contact.contactHasPhoto ? chat2Contact.abContactId : null);
            parentChanged = true;
        }
        if(parentChanged) {
            chatsDao.update(parentChat);
        }
        return parentChanged;
    }

    /**
     * For each parent, saves one ChatsRecipients row per view item and makes sure at least one of
     * them is current. After sorting by recipient type, the first item is the primary relation. If
     * none of a parent's relations is flagged current, the primary one is promoted and updated
     * again. Returns the ids of every relation saved, across all parents.
     */
    private static List<Long> createOrUpdateParentChatRecipientsRelation(Map<String, List<ParentChatRelationsView>> parentChat2RecipientsRelations) throws SQLException {
        ChatsRecipientsDao chatsRecipientDao = DatabaseHelper.getInstance().getChatsRecipientsDao();
        List<Long> confirmedRelationsIdsList = new ArrayList<>();
        ParentChatRelationsView.ComparatorByRecipientType comparator = new ParentChatRelationsView.ComparatorByRecipientType();
        for(String parentChatUUID:parentChat2RecipientsRelations.keySet()){
            List<ParentChatRelationsView> parent2PrivateViewItemList = parentChat2RecipientsRelations.get(parentChatUUID);
            // The sort sets which relation is primary. Without it, the promoted current recipient
            // would depend on query order.
            Collections.sort(parent2PrivateViewItemList, comparator);
            boolean hasCurrent =false;
            boolean first = true;
            ChatsRecipients primaryRelation = null;
            for(ParentChatRelationsView parent2privateViewItem:parent2PrivateViewItemList){
                Chats chat = new Chats(parent2privateViewItem.parentChatUUID);
                Recipients recipient = new Recipients(parent2privateViewItem.recipientUUID);
                // Passing the view's relation id lets createOrUpdate overwrite an existing row
                // rather than add a duplicate for the same parent and recipient.
                ChatsRecipients chatsRecipientRelation = new ChatsRecipients(parent2privateViewItem.relationId, chat, recipient, 1, parent2privateViewItem.isCurrent);
                chatsRecipientDao.createOrUpdate(chatsRecipientRelation);
                if(first){
                    primaryRelation = chatsRecipientRelation;
                    first = false;
                }
                if(!hasCurrent) {
                    hasCurrent = chatsRecipientRelation.isCurrent;
                }
                confirmedRelationsIdsList.add(chatsRecipientRelation.id);
            }
            // Example: a parent with sorted relations A (not current) and B (not current) ends
            // with A current. If B were already current, nothing is promoted.
            if(!hasCurrent && primaryRelation!=null){
                // make primary recipient current
                primaryRelation.isCurrent = true;
                chatsRecipientDao.update(primaryRelation);
            }
        }
        return confirmedRelationsIdsList;
    }

    /**
     * Loads parent-to-recipient rows, for all parents when the list is null, and groups them into
     * a map keyed by parent uuid. A new list starts whenever the parent uuid differs from the
     * previous row's.
     */
    private static Map<String, List<ParentChatRelationsView>> fetchParent2RecipientsRelation(List<String> parentUUIDs2Include) throws SQLException {
        Dao<ParentChatRelationsView, Long> parentRelationDao = DatabaseHelper.getInstance().getParentChatRelationsViewDao();
        QueryBuilder<ParentChatRelationsView, Long> qb = parentRelationDao.queryBuilder();
        if(parentUUIDs2Include!=null){
            qb.where().in("parentChatUUID", parentUUIDs2Include);
        }
        List<ParentChatRelationsView> parentChatRecipientsRelations = qb.query();
        HashMap<String, List<ParentChatRelationsView>> parentChat2RecipientsRelations = new HashMap<>();
        String previousChatUUID = null;
        for(ParentChatRelationsView viewItem:parentChatRecipientsRelations){
            // This grouping needs a parent's rows to arrive next to each other. A second separate
            // run of the same parent would start a new list, and put would replace the first one.
            if(TextUtils.equals(previousChatUUID, viewItem.parentChatUUID)){
                List<ParentChatRelationsView> parentRelationsList = parentChat2RecipientsRelations.get(viewItem.parentChatUUID);
                parentRelationsList.add(viewItem);
            } else{
                previousChatUUID = viewItem.parentChatUUID;
                List<ParentChatRelationsView> parentRelationsList = new ArrayList<>();
                parentRelationsList.add(viewItem);
                parentChat2RecipientsRelations.put(viewItem.parentChatUUID, parentRelationsList);
            }
        }
        return parentChat2RecipientsRelations;
    }

    /**
     * Compares the wanted child-to-parent links with the stored ones and creates the missing ones.
     * Every stored link matched here is removed from the loaded map, so what remains and is
     * returned are the stored links that were not wanted.
     */
    private static Collection<ChatsToParentChats> validateChild2ParentChatRelation(Map<String, List<Chats>> childToParentsRelations) throws SQLException{
        ChatsToParentChatsDao chatsTPC = DatabaseHelper.getInstance().getChatsToParentChatsDao();
        // The map holds every stored link, not only those of the given children. In a partial
        // pass, the leftovers therefore also include links of chats outside the pass.
        Map<String, ChatsToParentChats> existingChildToParentsRelation = chatsTPC.getExistingChildToParentsRelations();

        // validate relations
        for(String childChatUUID:childToParentsRelations.keySet()){
            List<Chats> currentParentsList =  childToParentsRelations.get(childChatUUID);
            for(Chats parent: currentParentsList){
                // The key is the child uuid followed directly by the parent uuid. It must be built
                // the same way as the keys of the loaded map for matches to be found.
                String child2ParentUniqueKey = childChatUUID+parent.uuid;
                ChatsToParentChats relation = existingChildToParentsRelation.get(child2ParentUniqueKey);
                if(relation!=null){
                    existingChildToParentsRelation.remove(child2ParentUniqueKey); // to delete the rest at the end
                }else{
                    // relation does not exist in db, create new
                    Chats childChat = new Chats(childChatUUID);
                    chatsTPC.create(new ChatsToParentChats(parent, childChat));
                }
            }
        }
        return existingChildToParentsRelation.values();
    }

    // for all or just for specified chatUUIDs
    private static Map<String, List<Chats>> getChild2ParentRelations(List<String> chatUUIDs2Include) throws SQLException{
        // Builds child chat uuid to parent chats from the chat-to-contact view, skipping rows
        // whose recipient is one of the account's own uuids. Rows with abContactId of zero or
        // below have no contact and get no parent. Each new contact gets a parent chat whose uuid
        // is the contact id as text, named and dated from the first row seen for it.
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        Dao<ChatsContactsView, String> chats2ContactsDao = dbHelper.getChatsContactsViewDao();
        ChatsDao chatsDao = dbHelper.getChatsDao();

        Map<String, List<Chats>> childToParentsRelations = new HashMap<>();

        QueryBuilder<ChatsContactsView, String> qb = chats2ContactsDao.queryBuilder();

        Where<ChatsContactsView, String> where = qb.where().notIn("recipientUUID", (Object[])AccountUtils.getSelfUUIDs());
        if (chatUUIDs2Include!=null) {
            where.and().in("uuid", chatUUIDs2Include);
        }
        List<ChatsContactsView> chats2ContactsList = qb.query();

        // All parent chats are loaded, even in a partial pass, so an existing parent is reused
        // rather than created again.
        Map<String, Chats> parentChatsMap = chatsDao.getParentChatsMapByUUID(null);

        for(ChatsContactsView chat2Contact:chats2ContactsList){
            if(chat2Contact.abContactId>0) {
                Chats parentChat = parentChatsMap.get(String.valueOf(chat2Contact.abContactId));
                if (parentChat == null) {
                    parentChat = new Chats(String.valueOf(chat2Contact.abContactId), chat2Contact.displayName, Chats.ChatTypes.Parent, chat2Contact.lastMessageDate, chat2Contact.lastMessagePreview, (chat2Contact.contactHasPhoto ? chat2Contact.abContactId : null));
                    chatsDao.create(parentChat);
                    // Caching the new parent means a later row for the same contact reuses it in
                    // this pass rather than creating it twice.
                    parentChatsMap.put(String.valueOf(chat2Contact.abContactId), parentChat);
                }else{
                    // update parent chat with contact data if it has changed
                    updateParentChatWithContactDataIfNeeded(parentChat, chat2Contact);
                }

                // A child that matches several contacts collects all of their parents, one entry
                // per matching row.
                List<Chats> parentsList = childToParentsRelations.get(chat2Contact.chatUUID);
                if (parentsList == null) {
                    parentsList = new ArrayList<>();
                }
                parentsList.add(parentChat);
                childToParentsRelations.put(chat2Contact.chatUUID, parentsList);
            }
        }

        return childToParentsRelations;
    }


    // for all or just for specified parent chat UUIDs
    public static void updateParentChatsMetadata(List<String> parentUUIDsToIncludeArray){
        // Recomputes unread count, last message and avatar for parent chats, for all parents when
        // the list is null, from the parent-with-children view. Consecutive rows of one parent are
        // merged: unread counts are added, the latest date wins with its preview, and the greatest
        // non-null avatar string is kept. Example: rows (2, 100, "a", null) and (3, 150, "b", "x")
        // give 5, 150, "b", "x".
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        Dao<ParentChatsWithChildrenView, String> daoParentWithChildren = dbHelper.getParentChatsWithChildrenViewDao();
        ChatsDao daoChats = dbHelper.getChatsDao();

        QueryBuilder<ParentChatsWithChildrenView, String>  qb = daoParentWithChildren.queryBuilder();
        Map<String, ChatMetadata> parent2Metadata = new HashMap<String, ChatMetadata>();
        try {

            if (parentUUIDsToIncludeArray!=null) {
                qb.where().in("parentChat", parentUUIDsToIncludeArray);
            }

            List<ParentChatsWithChildrenView> parentsWithChildrenList = qb.query();
            String previousParent = null;

            for(ParentChatsWithChildrenView parentsWithChildren:parentsWithChildrenList){
                //aggregate by parent chat first criteria
                if(TextUtils.equals(previousParent, parentsWithChildren.parentChat)){
                    ChatMetadata metadata =  parent2Metadata.get(parentsWithChildren.parentChat);
                    metadata.unreadCount += parentsWithChildren.unreadCount;
                    // The comparison is strict, so when two children tie on date the preview of
                    // the row read first is kept.
                    if(metadata.lastMessageDate < parentsWithChildren.lastMessageDate){
                        metadata.lastMessageDate = parentsWithChildren.lastMessageDate;
                        metadata.lastMessagePreview = parentsWithChildren.lastMessagePreview;
                    }
                    if(parentsWithChildren.recipientAvatar !=null){
                        // hasRecipientAvatar guards the compareTo call, which would fail on a null
                        // avatar from the first row.
                        if(metadata.hasRecipientAvatar){
                            // keep the greatest avatar value
                            if(metadata.recipientAvatar.compareTo(parentsWithChildren.recipientAvatar)<0) {
                                metadata.recipientAvatar = parentsWithChildren.recipientAvatar;
                            }
                        }else {
                            metadata.recipientAvatar = parentsWithChildren.recipientAvatar;
                            metadata.hasRecipientAvatar = true;
                        }
                    }
                    parent2Metadata.put(parentsWithChildren.parentChat, metadata);
                } else {
                    previousParent = parentsWithChildren.parentChat;
                    ChatMetadata metadata = new ChatMetadata(parentsWithChildren.unreadCount, parentsWithChildren.lastMessageDate, parentsWithChildren.lastMessagePreview, parentsWithChildren.recipientAvatar);
                    parent2Metadata.put(parentsWithChildren.parentChat, metadata);
                }
            }

            UpdateBuilder<Chats, String> ubChats = daoChats.updateBuilder();
            // The preview is bound through a SelectArg instead of being put into the SQL text, so
            // message text with quotes or other SQL characters is passed as data.
            SelectArg lastMessagePreviewArg = new SelectArg();
            for(String parentUUID:parent2Metadata.keySet()){
                ChatMetadata metadata = parent2Metadata.get(parentUUID);

                ubChats.where().idEq(parentUUID);
                ubChats.updateColumnValue("unreadCount", metadata.unreadCount);
                ubChats.updateColumnValue("lastMessageDate", metadata.lastMessageDate);
                lastMessagePreviewArg.setValue(metadata.lastMessagePreview);
                ubChats.updateColumnValue("lastMessagePreview", lastMessagePreviewArg);
                ubChats.updateColumnValue("recipientAvatar", metadata.recipientAvatar);

                ubChats.update();
                // Reset clears the where clause and column values. Without it, the next parent's
                // conditions would be added to this one's in the reused builder.
                ubChats.reset();
            }

        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

    }

    /**
     * Returns the parent of the given child chat, or null if it has none. If several rows match,
     * the first returned by the query is used.
     */
    public static String getParentChatUUIDForChat(String chatUUID) throws SQLException{
        Dao<ParentChatsWithChildrenView, String> daoParentWithChildren = DatabaseHelper.getInstance().getParentChatsWithChildrenViewDao();
        QueryBuilder<ParentChatsWithChildrenView, String> qb =  daoParentWithChildren.queryBuilder();
        qb.selectColumns("parentChat");
        qb.where().eq("childChat", chatUUID);
        List<ParentChatsWithChildrenView> parentsList = qb.query();
        return parentsList.size()>0?parentsList.get(0).parentChat:null;
    }


    /**
     * Running totals for one parent while the view rows are merged. hasRecipientAvatar records
     * whether recipientAvatar is non-null, and the constructor sets it from the first row's
     * avatar.
     */
    public static class ChatMetadata {
        int unreadCount;
        long lastMessageDate;
        String lastMessagePreview;
        boolean hasRecipientAvatar;
        String recipientAvatar;

        public ChatMetadata(int unreadCount, long lastMessageDate, String lastMessagePreview, String recipientAvatar){
            this.unreadCount = unreadCount;
            this.lastMessageDate = lastMessageDate;
            this.lastMessagePreview = lastMessagePreview;
            this.recipientAvatar = recipientAvatar;
            this.hasRecipientAvatar = (recipientAvatar!=null);
        }
    }

}
