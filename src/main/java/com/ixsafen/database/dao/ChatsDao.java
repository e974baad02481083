/*
 * Declares the ORMLite DAO for Chats keyed by the chat UUID string. It adds lookups, inserts, name
 * and preview updates, parent-chat queries and cleanup to the generic Dao. None of the added
 * methods declare SQLException, and ChatsDaoImpl passes database errors to GlobalExceptionHandler
 * instead of throwing them.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.CommonEnums;

import java.util.List;
import java.util.Map;

public interface ChatsDao extends Dao<Chats, String>
{
    Chats getChatByUUID( String chatUUID );

    Chats insert( String uuid, String name, Chats.ChatTypes chatType, CommonEnums.SyncStates syncState );

    Map<String, Chats> getParentChatsMapByUUID( String[] chatUUIDs2Include );

    int deleteEmptyParentChats();

    int updateChatName( String chatUUID, String newValue );

    int updatePreviewData( Chats chat );

    boolean exists( String chatUUID );

    /**
     * Overload of updatePreviewData that takes a UUID where the other takes the chat entity.
     */
    int updatePreviewData( String chatUUID );

    int updateChats( List<Chats> chatsList );

    Map<String, Chats> getChatsMapByUUIDs( List<String> relatedChatUuids );

    Dao.CreateOrUpdateStatus createOrUpdateRemoteChat( Chats dstChat );

    int refreshData( Chats parentChat );
}
