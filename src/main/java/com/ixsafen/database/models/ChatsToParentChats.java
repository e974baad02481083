/*
 * Maps the chatsToParentChats table, which links a child chat to a parent chat. Both columns
 * reference chats.uuid with ON DELETE CASCADE. Chats.parentChats reads these rows from the child
 * side, and RawQueries joins on them.
 */
package com.ixsafen.database.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.dao.impl.ChatsToParentChatsDaoImpl;

@SuppressWarnings("unused")
@DatabaseTable(tableName = ChatsToParentChats.TABLE_NAME, daoClass = ChatsToParentChatsDaoImpl.class)
public class ChatsToParentChats
{
  public static final String ID_FIELD_NAME = "_id";
  public static final String CHILD_CHAT_FIELD_NAME = "childChat";
  public static final String PARENT_CHAT_FIELD_NAME = "parentChat";

  public static final String TABLE_NAME = "chatsToParentChats";

  public static final String CHATS_FOREIGN_KEY_CONSTRAINT = "TEXT references " + Chats.TABLE_NAME +
          "(" + Chats.UUID_FIELD_NAME + ") on delete cascade";

  @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
  public long id;

  @DatabaseField(columnName = CHILD_CHAT_FIELD_NAME,
          columnDefinition = CHATS_FOREIGN_KEY_CONSTRAINT, foreign = true, index = true)
  public Chats childChat;

  @DatabaseField(columnName = PARENT_CHAT_FIELD_NAME,
          columnDefinition = CHATS_FOREIGN_KEY_CONSTRAINT, foreign = true, index = true)
  public Chats parentChat;

  public ChatsToParentChats()
  {
  }

  /**
   * The parent comes first in the argument list and the child second, the reverse of the field
   * order.
   */
  public ChatsToParentChats(Chats parentChat, Chats childChat)
  {
    this.childChat = childChat;
    this.parentChat = parentChat;
  }

  /**
   * Concatenates the child uuid and then the parent uuid with no separator; both chats must be
   * non-null.
   */
  public String getRelationUniqueKey()
  {
    return childChat.uuid + parentChat.uuid;
  }
}
