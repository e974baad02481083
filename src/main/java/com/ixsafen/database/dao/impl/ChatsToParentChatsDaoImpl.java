/*
 * Stores links between a child chat and its parent chat. insert builds the link and writes it
 * through createIfNotExists, which only creates a row when no row with the same id is found; it
 * returns null if that fails. getExistingChildToParentsRelations loads every row into a map keyed
 * by getRelationUniqueKey, where a later row overwrites an earlier one with the same key. Both
 * methods send SQLException to handleUnrecoverableException.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.dao.ChatsToParentChatsDao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsToParentChats;
import com.ixsafen.helpers.GlobalExceptionHandler;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatsToParentChatsDaoImpl extends BaseDaoImpl<ChatsToParentChats,Long> implements ChatsToParentChatsDao {
    public ChatsToParentChatsDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ChatsToParentChats.class);
    }

    @Override
    public ChatsToParentChats insert(Chats parentChat, Chats childChat) {
        ChatsToParentChats relation = new ChatsToParentChats(parentChat, childChat);
        try {
            this.createIfNotExists(relation);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
            relation = null;
        }

        return relation;
    }

    @Override
    public Map<String, ChatsToParentChats> getExistingChildToParentsRelations() {
        Map<String, ChatsToParentChats> result = new HashMap<String, ChatsToParentChats>();
        try {
            // Loads the whole table in one query, so the cost grows with the number of links.
            List<ChatsToParentChats> chatToParentsList = this.queryForAll();
            for (ChatsToParentChats chatsToParentsItem: chatToParentsList) {
                result.put(chatsToParentsItem.getRelationUniqueKey(), chatsToParentsItem);
            }

        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleUnrecoverableException(e);
            result = null;
        }

        return result;
    }
}
