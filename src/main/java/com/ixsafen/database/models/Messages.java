/*
 * Represents a chat message both as a JSON payload, bound by Jackson property names with unknown
 * keys ignored, and as a row of the ORMLite table "messages" keyed by a UUID. Jackson fills the
 * two dates through setters that scale a double by 1000, and maps the message type through its
 * string code; ORMLite stores the type by constant name and the sync state by ordinal. Locally
 * created messages get a fresh UUID, the sender id from PreferencesUtil.getSelfVmailUuid and the
 * current time from the constructors.
 */
package com.ixsafen.database.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.database.dao.impl.MessagesDaoImpl;
import com.ixsafen.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Messages.TABLE_NAME, daoClass = MessagesDaoImpl.class)
@UriPaths(value = {"messages", "messages/#"})
public class Messages {

    public static final String TABLE_NAME = "messages";

    public static final String ID_FIELD_NAME = "_id";
    public static final String UUID_FIELD_NAME = "uuid";
    public static final String CHAT_UUID_FIELD_NAME = "chatUUID";
    public static final String TYPE_FIELD_NAME = "messageType";
    public static final String IS_DELETED_FIELD_NAME = "isDeleted";
    public static final String IS_READ_FIELD_NAME = "isRead";
    public static final String TEXT_FIELD_NAME = "text";
    public static final String SYNC_STATE_FIELD_NAME = "syncState";
    public static final String IS_ARCHIVED_FIELD_NAME = "isArchived";
    public static final String DATE_SENT_FIELD_NAME = "dateSent";
    public static final String DATE_CREATED_FIELD_NAME = "dateCreated";
    public static final String SENDER_FIELD_NAME = "sender";
    public static final String SENDING_FAILED_FIELD_NAME = "sendingFailed";
    public static final String EXTRA_DATA_FIELD_NAME = "extraData";

    // Filled from JSON only; it has no column, so messages loaded from the table have it null.
    @JsonProperty("attachments")
    @JsonDeserialize(as = HashMap.class)
    public Map<Integer, Attachments> attachments;
    // Neither the primary key nor generated, so it stays 0 unless set by hand; uuid is the key.
    @JsonIgnore
    @DatabaseField(columnName = ID_FIELD_NAME)
    public long id;
    @JsonProperty("uuid")
    @DatabaseField(columnName = UUID_FIELD_NAME, id = true, index = true)
    public UUID uuid;
    @JsonProperty("chat_uuid")
    @DatabaseField(columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;
    // With no dataType given, ORMLite stores the constant's name, and a name it cannot match is
    // read as Unknown.
    @JsonProperty("message_type")
    @DatabaseField(columnName = TYPE_FIELD_NAME, unknownEnumName = "Unknown")
    public MessageTypes type;
    @DatabaseField(columnName = IS_DELETED_FIELD_NAME)
    public boolean isDeleted;
    @JsonProperty("is_read")
    @DatabaseField(columnName = IS_READ_FIELD_NAME)
    public boolean isRead;
    @JsonProperty("text")
    @DatabaseField(columnName = TEXT_FIELD_NAME)
    public String text;
    // Stored as the ordinal; an integer matching no constant is read back as UNKNOWN_STATE.
    @DatabaseField(columnName = SYNC_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UNKNOWN_STATE")
    public SyncStates syncState;
    @JsonProperty("is_archived")
    @DatabaseField(columnName = IS_ARCHIVED_FIELD_NAME)
    public int isArchived;
    @DatabaseField(columnName = DATE_SENT_FIELD_NAME)
    public long dateSent;
    @DatabaseField(columnName = DATE_CREATED_FIELD_NAME)
    public long dateCreated;
    // Scales by 1000 and rounds to the nearest long, so 12345.6 becomes 12346 in dateSent.
    @JsonProperty("date")
    public void setDateSentWithDouble(final double date) {
        dateSent = Math.round(date * 1000);
    }
    // Same scaling as setDateSentWithDouble, written to dateCreated.
    @JsonProperty("date_created")
    public void setDateCreatedWithDouble(final double date) {
        dateCreated = Math.round(date * 1000);
    }
    @JsonProperty("sender_id")
    @DatabaseField(columnName = SENDER_FIELD_NAME)
    public String sender;
    @DatabaseField(columnName = SENDING_FAILED_FIELD_NAME)
    public boolean sendingFailed;
    @DatabaseField(columnName = EXTRA_DATA_FIELD_NAME)
    public String extraData;

    public Messages() {

    }

    // Builds an outgoing message: both dates get the same current millisecond, a null sync state
    // becomes NOT_SYNCED, and text stays null.
    public Messages(final String chatUUID, final MessageTypes type, final SyncStates syncState) {
        this.uuid = UUID.randomUUID();
        this.sender = PreferencesUtil.getSelfVmailUuid();
        this.isRead = true;
        this.dateSent = this.dateCreated = System.currentTimeMillis();
        this.chatUUID = chatUUID;
        this.type = type;
        if (syncState != null) {
            this.syncState = syncState;
        } else {
            this.syncState = SyncStates.NOT_SYNCED;
        }
        this.isArchived = 0;
    }

    public Messages(final String chatUUID, final MessageTypes type, final String text, final SyncStates syncState) {
        // Delegates first so that text is the only field this overload adds.
        this(chatUUID, type, syncState);
        this.text = text;
    }

    // Sets only the key; a malformed string makes UUID.fromString throw IllegalArgumentException.
    public Messages(final String uuid) {
        this.uuid = UUID.fromString(uuid);
    }

    // Each constant carries the string code used in JSON, which Jackson reads through fromString,
    // while ORMLite persists the constant name instead.
    public static enum MessageTypes {
        Unknown("-1"),
        Text("0"),
        Audio("1"),
        Image("2"),
        Location("3"),
        System("4");
        String value;

        MessageTypes(final String value) {
            this.value = value;
        }

        /**
         * Linear match on the code: "2" gives Image, while null or an unmatched code such as "9"
         * gives Unknown.
         */
        @JsonCreator
        public static MessageTypes fromString(final String value) {
            for (final MessageTypes type : MessageTypes.values()) {
                if (TextUtils.equals(type.value, value)) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    public enum SyncStates {
        UNKNOWN_STATE, NOT_SYNCED, SYNC_IN_PROGRESS, SYNC_COMPLETED, SYNC_FAILED;

        /**
         * Indexes values() by ordinal, so 0 gives UNKNOWN_STATE and 3 SYNC_COMPLETED; a value
         * equal to values().length, which is 5, also gives UNKNOWN_STATE.
         */
        public static SyncStates fromInt(final int syncState) {
            return syncState != values().length ? values()[syncState] : UNKNOWN_STATE;
        }
    }
}
