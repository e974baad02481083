/*
 * Maps the chatsRecipients link table, with one row per chat and recipient pair plus integer
 * active and boolean isCurrent flags. The chat column is declared with an ON DELETE CASCADE
 * reference to chats.uuid, while the recipient column is a plain foreign column.
 */
package com.ixsafen.database.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.dao.impl.ChatsRecipientsDaoImpl;

@DatabaseTable(tableName = ChatsRecipients.TABLE_NAME, daoClass = ChatsRecipientsDaoImpl.class)
public class ChatsRecipients {
  public static final String ID_FIELD_NAME = "_id";
  public static final String CHAT_FIELD_NAME = "chat";
  public static final String RECIPIENT_FIELD_NAME = "recipient";
  public static final String ACTIVE_FIELD_NAME = "active";
  public static final String IS_CURRENT_FIELD_NAME = "isCurrent";

  public static final String TABLE_NAME = "chatsRecipients";

  public static final String CHATS_FOREIGN_KEY_CONSTRAINT = "TEXT references " + Chats.TABLE_NAME +
          "(" + Chats.UUID_FIELD_NAME + ") on delete cascade";

  public ChatsRecipients() {

  }

  public ChatsRecipients(Chats chat, Recipients recipient, int active) {
    this.chat = chat;
    this.recipient = recipient;
    this.active = active;
  }

  /**
   * Takes an already persisted _id so the object refers to an existing row instead of a new one.
   */
  public ChatsRecipients(long persistedId, Chats from, Recipients to, int active, boolean isCurrent) {
    this(from, to, active);
    this.id = persistedId;
    this.isCurrent = isCurrent;
  }

  /**
   * Assigned by the database on insert, which is why the shorter constructors leave it at zero.
   */
  @DatabaseField(columnName = ID_FIELD_NAME, generatedId = true)
  public long id;

  @DatabaseField(columnName = CHAT_FIELD_NAME, columnDefinition = CHATS_FOREIGN_KEY_CONSTRAINT,
          foreign = true, index = true)
  public Chats chat;

  @DatabaseField(columnName = RECIPIENT_FIELD_NAME, foreign = true, index = true)
  public Recipients recipient;

  @DatabaseField(columnName = ACTIVE_FIELD_NAME)
  public int active;

  @DatabaseField(columnName = IS_CURRENT_FIELD_NAME)
  public boolean isCurrent;
}
