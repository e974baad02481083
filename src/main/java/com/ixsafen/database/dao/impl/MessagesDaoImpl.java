/*
 * Stores and reads Messages rows keyed by UUID through ORMLite. It adds typed insert helpers, bulk
 * column updates over a list of UUIDs, and a read grouped by chat. Each method catches
 * SQLException, passes it to the GlobalExceptionHandler singleton, then returns its default: null,
 * zero, the map filled so far, or a message object that may have no row. Each bulk update is one
 * UPDATE with a WHERE uuid IN (...) clause, so its count is the number of rows matched.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.dao.MessagesDao;
import com.ixsafen.database.models.Messages;
import com.ixsafen.helpers.GlobalExceptionHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessagesDaoImpl extends BaseDaoImpl<Messages, UUID> implements MessagesDao {

    public MessagesDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Messages.class);
    }

    @Override
    public Messages getMessageByUUID(UUID uuid) {
        Messages message = null;
        try {
            message = queryForId(uuid);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
        }
        return message;
    }

    @Override
    public Messages insertTextMessage(String chatUUID, String text, Messages.SyncStates syncState) {
        return insert(new Messages(chatUUID, Messages.MessageTypes.Text, text, syncState));
    }

    @Override
    public Messages insertLocationMessage(String chatUUID, Messages.SyncStates syncState) {
        return insert(new Messages(chatUUID, Messages.MessageTypes.Location, syncState));
    }

    @Override
    public Messages insertStub(String chatUUID, Messages.MessageTypes type, Messages.SyncStates syncState) {
        return insert(new Messages(chatUUID, type, syncState));
    }

    /**
     * Shared by the three insert helpers. The same instance passed in is returned even when create
     * failed, so a caller can hold a Messages object that has no database row.
     */
    protected Messages insert(Messages message) {
        try {
            create(message);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return message;
    }

    @Override
    public int markUnMarkAsDeleted(List<UUID> uuidsList, boolean action) {
        int rowsChanged = 0;
        UpdateBuilder<Messages,UUID> ub = updateBuilder();
        try {
            ub.updateColumnValue("isDeleted", action);
            ub.updateColumnValue("syncState", Messages.SyncStates.NOT_SYNCED);
            ub.where().in("uuid", uuidsList);
            rowsChanged = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return rowsChanged;
    }

    @Override
    public int updateSyncState(Collection<String> uuids, Messages.SyncStates syncState) {
        int rowsChanged = 0;
        UpdateBuilder<Messages,UUID> ub = updateBuilder();
        List<UUID> uuidsList = new ArrayList<>();
        for (String uuidStr : uuids){
            uuidsList.add(UUID.fromString(uuidStr));
        }
        try {
            ub.updateColumnValue("syncState", syncState);
            ub.where().in("uuid", uuidsList);
            rowsChanged = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return rowsChanged;
    }

    @Override
    public int readMessages(List<UUID> uuidsList) {
        int rowsChanged = 0;
        UpdateBuilder<Messages,UUID> ub = updateBuilder();
        try {
            ub.updateColumnValue("isRead", true);
            ub.updateColumnValue("syncState", Messages.SyncStates.NOT_SYNCED);
            ub.where().in("uuid", uuidsList);
            rowsChanged = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return rowsChanged;
    }

    @Override
    public List<Messages> getMessagesByUUIDs(List<UUID> uuidList) {
        List<Messages> result = null;
        QueryBuilder<Messages,UUID> qb = queryBuilder();
        try {
            qb.where().in("uuid", uuidList);
            result = qb.query();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return result;
    }

    @Override
    public int updateMessage(Messages message) {
        int rowsChanged = 0;
        try {
            rowsChanged = update(message);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return rowsChanged;
    }

    @Override
    public Map<String, List<Messages>> getMessageByChatUUID(List<String> chatUUIDs, long limit) {
        Map<String, List<Messages>> result = new HashMap<>();
        QueryBuilder<Messages,UUID> qb = queryBuilder();
        CloseableIterator<Messages> iterator = null;
        try{
            qb.where()
                    .in("chatUUID", chatUUIDs);

            if(limit > 0) {
                qb.limit(limit);
            }

            iterator = qb.iterator();
            while (iterator.hasNext()) {
                Messages message = iterator.next();
                List<Messages> messageList = result.get(message.chatUUID);
                if(messageList == null){
                    messageList = new ArrayList<>();
                    result.put(message.chatUUID, messageList);
                }
                messageList.add(message);
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        } finally {
            // Closing in finally releases the cursor even when an exception stops the loop midway.
            if(iterator != null) {
                iterator.closeQuietly();
            }
        }
        return result;
    }

    @Override
    public Dao.CreateOrUpdateStatus createOrUpdateChecked(Messages message) {
        Dao.CreateOrUpdateStatus status = null;
        try {
            if (!idExists(message.uuid)) {
                int rowsChanged = create(message);
                status = new Dao.CreateOrUpdateStatus(true, false, rowsChanged);
            } else {
                UpdateBuilder<Messages,UUID> ub = updateBuilder();
                ub.updateColumnValue("dateCreated", message.dateCreated);
                ub.updateColumnValue("dateSent", message.dateSent);
                ub.updateColumnValue("isArchived", message.isArchived);
                ub.where().idEq(message.uuid);
                int rowsChanged = ub.update();
                status = new Dao.CreateOrUpdateStatus(false, true, rowsChanged);
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }
        return status;
    }
}
