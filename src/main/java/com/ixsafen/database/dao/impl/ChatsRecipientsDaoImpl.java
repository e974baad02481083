/*
 * Keeps the rows that link chats to recipients, each with an active flag and an isCurrent flag,
 * through an ORMLite DAO. updateChatsRecipientsForChat reconciles one chat's stored links against
 * a map of remote recipients, and it empties matched entries out of that map as it goes. Other
 * methods read links back as lists or maps, delete parent-chat links that are not listed, or run
 * per-row create, update and delete calls inside callBatchTasks. Each method catches SQLException,
 * passes it to GlobalExceptionHandler and returns a fallback: zero, null, or a map that may be
 * empty or partly filled.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsDao;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.misc.ResultWrappers;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.ContactsMapper;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class ChatsRecipientsDaoImpl extends BaseDaoImpl<ChatsRecipients, Long> implements ChatsRecipientsDao {

    public ChatsRecipientsDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ChatsRecipients.class);
    }

    /**
     * Returns the set from ContactsMapper together with a flag telling whether any link was
     * changed or added. The caller's remoteRecipients map is modified by this call. For example,
     * with local links A and B and remote entries A and C, A's active flag is synced, B is left as
     * it is, and C gets a new link.
     */
    @Override
    public ResultWrappers.CRUpdateResult updateChatsRecipientsForChat(Chats chat, Map<String, Recipients> remoteRecipients) {
        // Stays null if a SQLException is thrown before the ContactsMapper call returns.
        Set<String> createdUpdatedRecipients = null;
        boolean didChatParticipantsChange = false;
        QueryBuilder<ChatsRecipients, Long> qb = this.queryBuilder();
        try {
            try {
                qb.where().eq("chat", chat.uuid);
                List<ChatsRecipients> localChatsRecipientsList = qb.query();
                Recipients recipient;
                for (ChatsRecipients rc: localChatsRecipientsList) {
                    // Removing each matched entry leaves only recipients that have no local link
                    // in the map. Local links with no remote entry are not touched.
                    recipient = remoteRecipients.remove(rc.recipient.uuid);
                    // Only links whose active value differs from the remote status are written.
                    if (recipient != null && rc.active != recipient.status) {
                        rc.active = recipient.status;
                        this.update(rc);
                        didChatParticipantsChange = true;
                    }
                }

                // The mapper receives a copy of the unmatched recipients, so the loop below still
                // walks the map as it stands here.
                createdUpdatedRecipients = ContactsMapper.
                        createOrUpdateRecipientsWithRemote(
                                new HashMap<String, Recipients>(remoteRecipients));

                // Each remaining entry becomes a new link, with the recipient's status as its
                // active flag.
                Iterator<String> iter = remoteRecipients.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    recipient = remoteRecipients.get(key);
                    ChatsRecipients rcNew = new ChatsRecipients(chat, recipient, recipient.status);
                    this.create(rcNew);
                    didChatParticipantsChange = true;
                }
            } finally {
                this.iterator().close();
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
            // The change flag still counts any updates or creates that finished before the
            // failure.
            return new ResultWrappers.CRUpdateResult(null, didChatParticipantsChange);
        }

        return new ResultWrappers.CRUpdateResult(createdUpdatedRecipients, didChatParticipantsChange);
    }

    /**
     * Creates one link per recipient in a single batch and returns the sum of the create counts,
     * or 0 if the batch fails. Existing links for the same pair are not checked.
     */
    @Override
    public int attachRecipientsToChat(final Chats chat, final List<Recipients> recipientsList) {
        int rowsAdded = 0;
        try {
            rowsAdded = this.callBatchTasks(new Callable<Integer> () {
                public Integer call() throws Exception {
                    Integer rowsAdded = 0;
                    for (Recipients recipient: recipientsList) {
                        ChatsRecipients chat2R = new ChatsRecipients(chat, recipient, recipient.status);
                        // The argument has the static type ChatsRecipients, so this resolves to
                        // the single-row create and not the Collection overload below.
                        rowsAdded += create(chat2R);
                    }
                    return rowsAdded;
                }
            });
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return rowsAdded;
    }

    /**
     * Only links whose chat has type Parent are considered. For example, with parent links 1, 2
     * and 3 and idsArray [2], links 1 and 3 are deleted one at a time and 2 is returned.
     */
    @Override
    public int deleteParentChatRelationsNotIn(List<Long> idsArray) {
        int rowsChanged = 0;
        // Join with parent chats and pick relations whose ids are not in idsArray
        QueryBuilder<ChatsRecipients, Long> qbC2R = this.queryBuilder();
        ChatsDao chatsDao = DatabaseHelper.getInstance().getChatsDao();
        QueryBuilder<Chats, String> qbChats = chatsDao.queryBuilder();
        try {
            qbChats.where().eq("type", Chats.ChatTypes.Parent);
            qbC2R.join(qbChats);
            qbC2R.where().notIn("_id", idsArray);
            List<ChatsRecipients> relations2Delete = qbC2R.query();
            for (ChatsRecipients relation2Delete: relations2Delete) {
                rowsChanged += this.delete(relation2Delete);
            }

            if (rowsChanged > 0) {
                Logger.i("Deleted " + String.valueOf(rowsChanged) + " Chats2Recipient parent relations");
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return rowsChanged;
    }

    /**
     * Gives the recipient uuid of the link marked isCurrent for the given parent chat uuid, or
     * null when there is none or the query fails.
     */
    @Override
    public String getCurrentRecipientForParentChat(String parentChat) {
        String result = null;
        QueryBuilder<ChatsRecipients, Long> qb = this.queryBuilder();
        try {
            qb.where().eq("chat", parentChat)
                    .and()
                    .eq("isCurrent", true);

            List<ChatsRecipients> chatRecipientsList = qb.query();
            if (chatRecipientsList.size() <= 0) {
                result = null;
            } else {
                // If several links are marked current, the first row the query returns wins.
                result = chatRecipientsList.get(0).recipient.uuid;
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    /**
     * Maps recipient uuid to link for one chat. If two links share a recipient uuid, the later row
     * overwrites the earlier one.
     */
    @Override
    public Map<String, ChatsRecipients> getChatsRecipientsForChatByRecipientUUID(Chats chat) {
        Map<String, ChatsRecipients> result = new HashMap<String, ChatsRecipients>();
        QueryBuilder<ChatsRecipients, Long> qb = this.queryBuilder();
        try {
            qb.where()
                    .eq("chat", chat);

            ChatsRecipients item;
            for (CloseableIterator<ChatsRecipients> iterator = qb.iterator(); iterator.hasNext(); ) {
                item = iterator.next();
                result.put(item.recipient.uuid, item);
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    @Override
    public Map<String, ChatsRecipients> getChatsRecipientsForChatUUIDByRecipientUUID(String chatUUID) {
        // A Chats built from the uuid alone is enough here, because the query only compares the
        // chat foreign key.
        return this.getChatsRecipientsForChatByRecipientUUID(new Chats(chatUUID));
    }

    /**
     * Runs every single-row update in one batch and returns the total count. Here
     * update(chatsRecipient) binds to the single-entity method, so there is no recursion into this
     * overload.
     */
    @Override
    public int update(final Collection<ChatsRecipients> chatsRecipients) {
        int result = 0;
        try {
            result = this.callBatchTasks(new Callable<Integer>() {
                public Integer call() throws Exception {
                    int rowsChanged = 0;

                    for (ChatsRecipients chatsRecipient : chatsRecipients) {
                        rowsChanged += update(chatsRecipient);
                    }

                    return rowsChanged;
                }
            });
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    /**
     * Same batching pattern as the Collection update, with the single-row create in each step.
     */
    @Override
    public int create(final Collection<ChatsRecipients> chatsRecipients) {
        int result = 0;
        try {
            result = this.callBatchTasks(new Callable<Integer>() {
                public Integer call() throws Exception {
                    int rowsChanged = 0;

                    for (ChatsRecipients chatsRecipient : chatsRecipients) {
                        rowsChanged += create(chatsRecipient);
                    }

                    return rowsChanged;
                }
            });
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    /**
     * Same batching pattern as the Collection update, with the single-row delete in each step.
     */
    @Override
    public int delete(final Collection<ChatsRecipients> chatsRecipients) {
        int result = 0;
        try {
            result = this.callBatchTasks(new Callable<Integer>() {
                public Integer call() throws Exception {
                    int rowsChanged = 0;

                    for (ChatsRecipients chatsRecipient : chatsRecipients) {
                        rowsChanged += delete(chatsRecipient);
                    }

                    return rowsChanged;
                }
            });
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    /**
     * Returns the given chat's links to any of the listed recipient uuids, or null if the query
     * fails.
     */
    @Override
    public List<ChatsRecipients> getChatRecipientsForChatAndRecipient(String chatUUID, List<String> recipientsUUIDsList) {
        List<ChatsRecipients> result = null;

        Chats chat = new Chats(chatUUID);
        QueryBuilder<ChatsRecipients, Long> qb = this.queryBuilder();
        List<Recipients> recipientsList = new ArrayList<Recipients>();
        Recipients recipient;
        // Each uuid is wrapped in a Recipients so the in clause compares foreign ids. A null list
        // throws NullPointerException here, before the try block.
        for (String recipientUUID: recipientsUUIDsList) {
            recipient = new Recipients(recipientUUID);
            recipientsList.add(recipient);
        }

        try {
            qb.where()
                    .eq("chat", chat)
                    .and()
                    .in("recipient", recipientsList);

            result = qb.query();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }
}
