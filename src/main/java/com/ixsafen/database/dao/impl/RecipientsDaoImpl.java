/*
 * Stores Recipients rows keyed by a String uuid and provides lookups as maps keyed by uuid or
 * vUserId, chat membership through a join, avatar bookkeeping and bulk cleanup. Two methods reach
 * other DAOs through the DatabaseHelper singleton and use them to build subqueries over the
 * ContactsRecipients and ChatsRecipients link tables. SQLException goes to the
 * GlobalExceptionHandler singleton, after which a method returns its default, such as 0, null,
 * false or the map gathered so far.
 */
package com.ixsafen.database.dao.impl;

import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ChatsRecipientsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.CommonEnums;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.util.PreferencesUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecipientsDaoImpl extends BaseDaoImpl<Recipients, String> implements RecipientsDao {

    public RecipientsDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Recipients.class);
    }

    @Override
    public Recipients insert(String dataValue, Recipients.RecipientDataTypes dataType, Long abContactId) {
        Recipients recipient = new Recipients(dataValue, dataType, abContactId);

        try {
            create(recipient);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return recipient;
    }

    @Override
    public Map<String, Recipients> getRecipientsMapByUUID() {
        Map<String, Recipients> result = new HashMap<>();
        String[] columns2fetch = new String[]{"uuid", "dataType"};
        QueryBuilder<Recipients, String> qb = queryBuilder();
        qb.selectColumns(columns2fetch);
        CloseableIterator<Recipients> iterator = null;
        try {
            iterator = iterator();
            while (iterator.hasNext()) {
                Recipients recipient = iterator.next();
                result.put(recipient.uuid, recipient);
            }
        } finally {
            try {
                if(iterator != null) {
                    iterator.close();
                }
            } catch (SQLException e) {
                GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
            }
        }
        return result;
    }

    @Override
    public int deleteDetachedRecipients() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ContactsToRecipientsDao contactsToRecipientsDao = dbHelper.getContactsToRecipientsDao();
        ChatsRecipientsDao chat2RDao = dbHelper.getChatsRecipientsDao();
        QueryBuilder<ContactsRecipients, Long> qbContact2R = contactsToRecipientsDao.queryBuilder();
        qbContact2R.selectColumns("recipient");
        qbContact2R.distinct();

        QueryBuilder<ChatsRecipients, Long> qbChat2R = chat2RDao.queryBuilder();
        qbChat2R.selectColumns("recipient");
        qbChat2R.distinct();

        DeleteBuilder<Recipients, String> deleteBuilder = deleteBuilder();
        int itemsDeleted = 0;
        try {
            deleteBuilder.where().notIn("uuid", qbContact2R).and().notIn("uuid", qbChat2R)
                    .and().ne("dataType", Recipients.RecipientDataTypes.VmailType);

            itemsDeleted = deleteBuilder.delete();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return itemsDeleted;
    }

    @Override
    public Map<String, Map<String, String>> getRecipientsUUIDsMap() {
        Map<String, Map<String, String>> result = new HashMap<>();
        QueryBuilder<Recipients,String> qb = queryBuilder();
        String[] columns2Fetch = new String[]{"uuid", "avatar", "avatarTimestamp"};
        qb.selectColumns(columns2Fetch);
        CloseableIterator<Recipients> iterator = null;
        try {
            iterator = qb.iterator();
            while(iterator.hasNext()) {
                Recipients recipient = iterator.next();
                Map<String, String> avatarPropsMap = new HashMap<>();
                avatarPropsMap.put("client_avatar_timestamp", String.valueOf(recipient.avatarTimestamp));
                if(!TextUtils.isEmpty(recipient.avatar)) {
                    avatarPropsMap.put("client_avatar_name", recipient.avatar);
                }
                result.put(recipient.uuid, avatarPropsMap);
            }


        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        } finally {
            try {
                if(iterator != null) {
                    iterator.close();
                }
            } catch (SQLException e) {
                GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
            }
        }
        return result;
    }

    @Override
    public Map<Integer, String> getVmailTypeRecipientByVmailId() {
        QueryBuilder<Recipients,String> qb = queryBuilder();
        String[] columns = new String[]{"uuid","vUserId"};
        qb.selectColumns(columns);
        CloseableIterator<Recipients> iterator = null;
        Map<Integer, String> result = new HashMap<>();
        try {
            qb.where().eq("dataType", Recipients.RecipientDataTypes.VmailType);
            iterator = qb.iterator();
            while(iterator.hasNext()) {
                Recipients recipient = iterator.next();
                result.put(recipient.vUserId, recipient.uuid);
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
        } finally {
            try {
                if(iterator != null) {
                    iterator.close();
                }
            } catch (SQLException e) {
                GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
            }
        }
        return result;
    }

    @Override
    public int updateContactAvatarsForRecipient(String recipientUUID, Long abContactId) {
        UpdateBuilder<Recipients,String> up = updateBuilder();
        int updated = 0;
        try {
            up.updateColumnValue("contactAvatar", abContactId);
            up.where().eq("uuid", recipientUUID);
            updated = up.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
        }
        return updated;
    }

    @Override
    public List<Recipients> getRecipientsByUUID(List<String> recipientUUIDs) {
        List<Recipients> result = null;
        try{
            QueryBuilder<Recipients,String> qb = queryBuilder();
            qb.where().in("uuid", recipientUUIDs);
            result = qb.query();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
        }
        return result;
    }

    @Override
    public List<Recipients> getRecipientsForChat(Chats chat) {
        List<Recipients> result = null;
        ChatsRecipientsDao chats2RDao = DatabaseHelper.getInstance().getChatsRecipientsDao();
        QueryBuilder<ChatsRecipients,Long> qbChats2R = chats2RDao.queryBuilder();
        QueryBuilder<Recipients, String> qbRecipients = queryBuilder();

        qbChats2R.selectColumns("recipient");
        try {
            qbChats2R.where().in("chat", chat)
                    .and().ne("recipient", PreferencesUtil.getSelfVmailUuid());

            qbRecipients.join(qbChats2R);
            result = qbRecipients.query();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
        }
        return result;
    }

    @Override
    public boolean updateLocalRecipientWithRemote(Recipients localRecipient, Recipients remoteRecipient) {
        boolean avatarChanged = false;
        final UpdateBuilder<Recipients, String> ub = updateBuilder();
        try {
            ub.updateColumnValue("firstName", remoteRecipient.firstName);
            ub.updateColumnValue("lastName", remoteRecipient.lastName);
            ub.updateColumnValue("isBlocked", remoteRecipient.isBlocked);
            ub.updateColumnValue("vUserId", remoteRecipient.vUserId);
            ub.updateColumnValue("syncState", CommonEnums.SyncStates.SYNC_COMPLETED);

            if(remoteRecipient.avatarNode != null) {
                // The returned object replaces remoteRecipient, so the later avatar reads and the
                // id in the WHERE clause come from it.
                remoteRecipient = RecipientsManager.fillAvatarData(remoteRecipient);
                if (localRecipient == null || localRecipient.avatarTimestamp != remoteRecipient.avatarTimestamp) {
                    ub.updateColumnValue("avatar", remoteRecipient.avatar);
                    ub.updateColumnValue("avatarTimestamp", remoteRecipient.avatarTimestamp);
                    avatarChanged = true;

                    // The local avatar is removed only when its name differs from the remote one.
                    if((localRecipient != null) && !TextUtils.equals(localRecipient.avatar, remoteRecipient.avatar)) {
                        RecipientsManager.removeRecipientAvatar(localRecipient);
                    }

                    // When the node carries no data the save is skipped, but the avatar columns
                    // are still updated.
                    if (remoteRecipient.avatarNode.data != null) {
                        RecipientsManager.saveRecipientAvatar(remoteRecipient);
                    }
                }
            }

            ub.where().idEq(remoteRecipient.uuid);
            // The row count is not checked, so a uuid with no local row updates nothing without
            // any signal.
            ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
            // Reset so that a failed write reports false even when the avatar branch ran.
            avatarChanged = false;
        }
        return avatarChanged;
    }

    @Override
    public int clearBlockedState() {
        int rowsChanged = 0;
        UpdateBuilder<Recipients, String> ub = updateBuilder();
        try {
            ub.updateColumnValue("isBlocked", false);
            rowsChanged = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return rowsChanged;
    }
}
