/*
 * Declares the ORMLite DAO for Messages keyed by UUID, with lookups by UUID or chat, inserts for
 * text, location and stub messages, and updates of read, sync and deleted state.
 * ChatsDaoImpl.updatePreviewData uses this DAO's query builder to find a chat's newest message.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Messages;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public interface MessagesDao extends Dao<Messages, UUID>
{

    Messages getMessageByUUID( UUID messageUUID );

    List<Messages> getMessagesByUUIDs( List<UUID> messageUUIDs );

    Messages insertLocationMessage( String chatUUID, Messages.SyncStates syncState );

    Messages insertStub( String chatUUID, Messages.MessageTypes messageType, Messages.SyncStates syncState );

    Messages insertTextMessage( String chatUUID, String textMessage, Messages.SyncStates syncState );

    int readMessages( List<UUID> messageUUIDs );

    int updateMessage( Messages message );

    Map<String, List<Messages>> getMessageByChatUUID( List<String> chatUUIDs, long messagesCount );

    /**
     * Takes UUIDs as Strings, while the other batch methods take UUID lists.
     */
    int updateSyncState( Collection<String> messageUUIDsList, Messages.SyncStates syncState );

    int markUnMarkAsDeleted( List<UUID> messageUUIDsList, boolean isDeleted );

    Dao.CreateOrUpdateStatus createOrUpdateChecked( Messages message );
}
