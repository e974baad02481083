/*
 * Declares the ORMLite DAO for ChatsToParentChats link rows keyed by Long, with an insert from
 * parent and child Chats and a map of existing relations.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsToParentChats;

import java.util.Map;

public interface ChatsToParentChatsDao extends Dao<ChatsToParentChats, Long>
{

    ChatsToParentChats insert( Chats parentChat, Chats childChat );

    /**
     * Returns existing ChatsToParentChat relations as a map
     */
    Map<String, ChatsToParentChats> getExistingChildToParentsRelations();
}
