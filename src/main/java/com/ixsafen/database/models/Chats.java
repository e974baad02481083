/*
 * Maps both the chats table and the JSON chat object onto one class. Columns hold the chat's
 * identity, type, preview and sync state, while remoteRecipients, messages and
 * lastMessageDatePretty exist only in memory. During JSON reading, the active and inactive
 * recipient maps both flow through fillRemoteRecipients into the single remoteRecipients map,
 * keyed by recipient uuid. getViewChatName picks the display title from name and generatedName
 * according to the chat type.
 */
package com.ixsafen.database.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.database.dao.impl.ChatsDaoImpl;
import com.ixsafen.messages.chat.fragments.SendingFragment;
import com.ixsafen.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Chats.TABLE_NAME, daoClass = ChatsDaoImpl.class)
@UriPaths({"chats", "chats/#"})
public class Chats
{
  public static final String ID_FIELD_NAME = "_id";
  public static final String UUID_FIELD_NAME = "uuid";
  public static final String NAME_FIELD_NAME = "name";
  public static final String TYPE_FIELD_NAME = "type";
  public static final String LAST_MESSAGE_DATE_FIELD_NAME = "lastMessageDate";
  public static final String LAST_MESSAGE_PREVIEW_FIELD_NAME = "lastMessagePreview";
  public static final String CONTACT_AVATAR_FIELD_NAME = "contactAvatar";
  public static final String RECIPIENT_AVATAR_FIELD_NAME = "recipientAvatar";
  public static final String UNREAD_COUNT_FIELD_NAME = "unreadCount";
  public static final String CREATED_BY_FIELD_NAME = "createdBy";
  public static final String SYNC_STATE_FIELD_NAME = "syncState";
  public static final String IS_DELETED_FIELD_NAME = "isDeleted";
  public static final String PARENT_FIELD_NAME = "parent";
  public static final String CONTENT_PICKER_STATE = "contentPickerState";
  public static final String GENERATED_NAME_FIELD_NAME = "generatedName";

  public static final String TABLE_NAME = "chats";

  public enum ChatTypes
  {
    Unknown("0"),
    Private("1"),
    Group("2"),
    Parent("3");

    public String value;

    ChatTypes(String type)
    {
      value = type;
    }

    /**
     * JSON carries the type as a string code, which is looked up here; unmatched or null codes
     * become Unknown.
     */
    @JsonCreator
    public static ChatTypes from(String code)
    {
      for (ChatTypes type : ChatTypes.values())
      {
        if (TextUtils.equals(type.value, code))
        {
          return type;
        }
      }

      return Unknown;
    }
  }

  @DatabaseField(columnName = ID_FIELD_NAME)
  @JsonIgnore
  public long id;

  // The uuid string is the primary key that the chatsRecipients and chatsToParentChats columns
  // reference.
  @DatabaseField(columnName = UUID_FIELD_NAME, id = true, index = true)
  @JsonProperty("uuid")
  public String uuid;

  @DatabaseField(columnName = NAME_FIELD_NAME)
  @JsonProperty("name")
  public String name;

  @DatabaseField(columnName = GENERATED_NAME_FIELD_NAME)
  public String generatedName;

  // Stored as the constant's ordinal, so reordering the ChatTypes constants would change the
  // meaning of existing rows. Unreadable values read back as Unknown.
  @DatabaseField(columnName = TYPE_FIELD_NAME, unknownEnumName = "Unknown", dataType = DataType.ENUM_INTEGER)
  @JsonProperty("chat_type")
  public ChatTypes type;

  @DatabaseField(columnName = LAST_MESSAGE_DATE_FIELD_NAME)
  public long lastMessageDate;

  @DatabaseField(columnName = LAST_MESSAGE_PREVIEW_FIELD_NAME)
  public String lastMessagePreview;

  @DatabaseField(columnName = CONTACT_AVATAR_FIELD_NAME)
  public Long contactAvatar;

  @DatabaseField(columnName = RECIPIENT_AVATAR_FIELD_NAME)
  public String recipientAvatar;

  @DatabaseField(columnName = UNREAD_COUNT_FIELD_NAME)
  @JsonProperty("messages_unread")
  public int unreadCount;

  @DatabaseField(columnName = CREATED_BY_FIELD_NAME)
  @JsonProperty("created_by")
  public String createdBy;

  // Lazily loaded chatsToParentChats rows whose childChat is this chat, which are this chat's
  // links to its parents.
  @ForeignCollectionField(columnName = PARENT_FIELD_NAME, eager = false, foreignFieldName = "childChat")
  @JsonIgnore
  public ForeignCollection<ChatsToParentChats> parentChats;

  // Also stored by ordinal, the same numbering that CommonEnums.SyncStates.fromInt decodes.
  @DatabaseField(columnName = SYNC_STATE_FIELD_NAME, unknownEnumName = "UNKNOWN_STATE",
          dataType = DataType.ENUM_INTEGER)
  public CommonEnums.SyncStates syncState;

  @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
  public boolean isDeleted;

  // Filled only from JSON through the two recipient setters and never persisted.
  public Map<String, Recipients> remoteRecipients;

  @JsonProperty("messages")
  @JsonDeserialize(as = HashMap.class)
  public Map<String, Messages> messages;

  // Stored by ordinal; values outside the enum read back as Collapsed.
  @DatabaseField(columnName = CONTENT_PICKER_STATE,
          dataType = DataType.ENUM_INTEGER, unknownEnumName = "Collapsed")
  public SendingFragment.State contentPickerState;

  public String lastMessageDatePretty;

  // Active and inactive recipients are merged into remoteRecipients. If both maps hold the same
  // key, whichever is read later wins.
  @JsonProperty("active_recipients")
  @JsonDeserialize(as = HashMap.class)
  public void setActiveRecipients(Map<String, Recipients> activeRecipients) {
    fillRemoteRecipients(activeRecipients);
  }

  @JsonProperty("inactive_recipients")
  @JsonDeserialize(as = HashMap.class)
  public void setInActiveRecipients(Map<String, Recipients> inActiveRecipients) {
    fillRemoteRecipients(inActiveRecipients);
  }

  public Chats()
  {
  }

  public Chats(String uuid)
  {
    this.uuid = uuid;
  }

  public Chats(String uuid, String name, ChatTypes type, long lastMessageDate,
               String lastMessagePreview, Long contactAvatar)
  {
    this.uuid = uuid;
    this.name = name;
    this.type = type;

    this.lastMessageDate = lastMessageDate;
    this.lastMessagePreview = lastMessagePreview;
    this.contactAvatar = contactAvatar;
  }

  // The creator comes from PreferencesUtil.getVmailId and the sync state from the caller, unlike
  // the other constructors.
  public Chats(String uuid, String name, ChatTypes type, CommonEnums.SyncStates syncState)
  {
    this.uuid = uuid;
    this.name = name;
    this.type = type;

    this.createdBy = PreferencesUtil.getVmailId();
    this.syncState = syncState;
  }

  public String getViewChatName()
  {
    String viewChatName;
    // For a group, the generated name is shown only when the chat still carries the unnamed-group
    // placeholder name and a generated name exists. Otherwise the stored name is shown as is, even
    // if empty.
    if (type == ChatTypes.Group)
    {
      if (TextUtils.equals(name, GeneralConstants.UNNAMED_GROUP_CHAT_NAME) &&
              !TextUtils.isEmpty(generatedName))
      {
        viewChatName = generatedName;
      } else
      {
        viewChatName = name;
      }
    } else if (type == ChatTypes.Private)
    {
      // For a private chat, the generated name comes first, then the stored name, then a fixed
      // fallback text.
      if (!TextUtils.isEmpty(generatedName))
      {
        viewChatName = generatedName;
      }
      else if (!TextUtils.isEmpty(name))
      {
        viewChatName = name;
      } else
      {
        viewChatName ="Weird chat name";
      }
    } else
    {
      // Any other type, including Parent and Unknown, uses the stored name or the same fallback
      // text.
      if (!TextUtils.isEmpty(name))
      {
        viewChatName = name;
      } else
      {
        viewChatName = "Weird chat name";
      }
    }

    return viewChatName;
  }

  // Expects a non-null map with non-null values. Each map key is written into the recipient's uuid
  // before storing, so the map key and the uuid agree.
  private void fillRemoteRecipients(Map<String, Recipients> recipientsMap)
  {
    // Created lazily so that the second setter adds to the map rather than replacing what the
    // first one put in.
    if (remoteRecipients == null)
    {
      remoteRecipients = new HashMap<>();
    }

    for (String key : recipientsMap.keySet())
    {
      Recipients recipient = recipientsMap.get(key);
      recipient.uuid = key;
      remoteRecipients.put(recipient.uuid, recipient);
    }
  }

}
