/*
 * Declares the ORMLite DAO for ChatsRecipients link rows keyed by Long. It adds bulk create,
 * update and delete over collections, lookups by chat and recipient UUIDs, and a chat-level update
 * that returns a ResultWrappers.CRUpdateResult. None of the added methods declare checked
 * exceptions.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.misc.ResultWrappers;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.ChatsRecipients;
import com.ixsafen.database.models.Recipients;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface ChatsRecipientsDao extends Dao<ChatsRecipients, Long>
{
    int deleteParentChatRelationsNotIn( List<Long> idsList );

    int create( Collection<ChatsRecipients> chatsRecipientsList );

    List<ChatsRecipients> getChatRecipientsForChatAndRecipient( String chatUUID, List<String> senderUUIDs );

    ResultWrappers.CRUpdateResult updateChatsRecipientsForChat( Chats currentChat, Map<String, Recipients> currentRecipientsMap );

    String getCurrentRecipientForParentChat( String parentChatUUID );

    /**
     * Redeclared from Dao with no throws clause, so callers of this collection delete do not have
     * to handle SQLException.
     */
    @Override
    int delete( Collection<ChatsRecipients> chatRecipientsList );

    int attachRecipientsToChat( Chats currentChat, List<Recipients> recipients );

    Map<String, ChatsRecipients> getChatsRecipientsForChatUUIDByRecipientUUID( String chatUUID );

    Map<String, ChatsRecipients> getChatsRecipientsForChatByRecipientUUID( Chats chat );

    int update( Collection<ChatsRecipients> chatsRecipientsList );
}
