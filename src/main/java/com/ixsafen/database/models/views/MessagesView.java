/*
 * Declares the view that combines each non-archived message with its sender's recipient details
 * and its attachment fields, along with the ORMLite class that maps a row. COLUMNS is the
 * projection used when reading the view. It omits some mapped columns: dateCreated, isArchived,
 * isDeleted and attachmentType. CREATE_SCRIPT and DROP_SCRIPT manage the view itself, and the
 * column-name constants link the SQL, the projection and the field annotations.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.database.models.Messages;

import java.util.UUID;

@UriPaths({MessagesView.VIEW_NAME, MessagesView.VIEW_NAME+"/#"})
@DatabaseTable(tableName = MessagesView.VIEW_NAME)
public class MessagesView {

    public static final String VIEW_NAME = "messagesView";

    public static final String ID_FIELD_NAME = "_id";
    public static final String UUID_FIELD_NAME = "uuid";
    public static final String CHAT_UUID_FIELD_NAME = "chatUUID";
    public static final String MESSAGE_TYPE_FIELD_NAME = "messageType";
    public static final String DATE_SENT_FIELD_NAME = "dateSent";
    public static final String DATE_CREATED_FIELD_NAME = "dateCreated";
    public static final String IS_READ_FIELD_NAME = "isRead";
    public static final String TEXT_FIELD_NAME = "text";
    public static final String SYNC_STATE = "syncState";
    public static final String IS_DELETED = "isDeleted";
    public static final String SENDING_FAILED_FIELD_NAME = "sendingFailed";
    public static final String AVATAR_FIELD_NAME = "avatar";
    public static final String CONTACT_AVATAR_FIELD_NAME = "contactAvatar";
    public static final String SENDER_FIELD_NAME = "sender";
    public static final String FIRST_NAME_FIELD_NAME = "firstName";
    public static final String LAST_NAME_FIELD_NAME = "lastName";
    public static final String FILE_NAME_FIELD_NAME = "fileName";
    public static final String AUDIO_LENGTH_FIELD_NAME = "audioLength";
    public static final String LATITUDE_FIELD_NAME = "latitude";
    public static final String LONGITUDE_FIELD_NAME = "longitude";
    public static final String ATTACHMENT_TYPE_FIELD_NAME = "attachmentType";
    public static final String IS_DOWNLOADED_FIELD_NAME = "isDownloaded";
    public static final String IS_ARCHIVED_FIELD_NAME = "isArchived";
    public static final String CODE_FIELD_NAME = "code";
    public static final String CODE_ARGS_FIELD_NAME = "codeArgs";
    public static final String EXTRA_DATA_FIELD_NAME = "extraData";
    public static final String THUMBNAIL_WIDTH_FIELD_NAME = "thumbnailWidth";
    public static final String THUMBNAIL_HEIGHT_FIELD_NAME = "thumbnailHeight";


    // This projection lists the columns read from the view. Adding a field here requires that the
    // view also selects a column with the same name.
    public static final String[] COLUMNS = new String[] {
            ID_FIELD_NAME,
            UUID_FIELD_NAME,
            MESSAGE_TYPE_FIELD_NAME,
            SENDER_FIELD_NAME,
            DATE_SENT_FIELD_NAME,
            IS_READ_FIELD_NAME,
            TEXT_FIELD_NAME,
            SYNC_STATE,
            IS_DOWNLOADED_FIELD_NAME,
            FILE_NAME_FIELD_NAME,
            AUDIO_LENGTH_FIELD_NAME,
            LATITUDE_FIELD_NAME,
            LONGITUDE_FIELD_NAME,
            CODE_FIELD_NAME,
            CODE_ARGS_FIELD_NAME,
            AVATAR_FIELD_NAME,
            CONTACT_AVATAR_FIELD_NAME,
            FIRST_NAME_FIELD_NAME,
            LAST_NAME_FIELD_NAME,
            CHAT_UUID_FIELD_NAME,
            SENDING_FAILED_FIELD_NAME,
            EXTRA_DATA_FIELD_NAME,
            THUMBNAIL_WIDTH_FIELD_NAME,
            THUMBNAIL_HEIGHT_FIELD_NAME
    };

    // Messages are left-joined to recipients on sender and to attachments on the message uuid. A
    // message without an attachment still appears, with null attachment columns. A message with
    // two attachment rows appears twice. Archived messages are filtered out, but deleted ones are
    // not.
    public static String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME + " AS " + "select  " +
            "\t\t m._id,\n" +
            "        m.uuid,\n" +
            "        m.chatUUID,\n" +
            "        m.messageType,\n" +
            "        m.sender,\n" +
            "        m.dateSent,\n" +
            "        m.dateCreated,\n" +
            "        m.isArchived,\n" +
            "        m.isRead,\n" +
            "        m.text,\n" +
            "        m.syncState,\n" +
            "        m.isDeleted,\n" +
            "        m.sendingFailed,\n" +
            "        m.extraData,\n" +
            "        a.attachmentType,\n" +
            "        a.fileName,\n" +
            "        a.audioLength,\n" +
            "        a.latitude,\n" +
            "        a.longitude,\n" +
            "        a.isDownloaded,\n" +
            "        a.thumbnailWidth,\n" +
            "        a.thumbnailHeight,\n" +
            "        a.code,\n" +
            "        a.codeArgs,\n" +
            "        r.uuid,\n" +
            "        r.avatar,\n" +
            "        r.firstName,\n" +
            "        r.lastName\n" +
            ",        r.contactAvatar\n" +
            "  from messages as m \n"+
            "  left outer join recipients as r on m.sender = r.uuid\n"+
            "  left outer join attachments as a on m.uuid = a.messageUUID \n"+
            "  where m.isArchived = 0\n";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS "+VIEW_NAME;

    // This holds the message's own _id, exposed separately from the uuid, which serves as the
    // ORMLite id.
    @DatabaseField(columnName = ID_FIELD_NAME)
    public long id;

    // The message uuid is the ORMLite id for this view.
    @DatabaseField(id = true, index = true, columnName = UUID_FIELD_NAME)
    public UUID uuid;

    @DatabaseField(columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;

    @DatabaseField(columnName = MESSAGE_TYPE_FIELD_NAME)
    public int messageType;

    @DatabaseField(columnName = SENDER_FIELD_NAME)
    public String sender;

    // Both dates are read as doubles, matching how the message columns are selected straight from
    // the messages table.
    @DatabaseField(columnName = DATE_SENT_FIELD_NAME)
    public double dateSent;

    @DatabaseField(columnName = DATE_CREATED_FIELD_NAME)
    public double dateCreated;

    // Every row in this view has isArchived = 0, because CREATE_SCRIPT filters on that condition.
    @DatabaseField(columnName = IS_ARCHIVED_FIELD_NAME)
    public int isArchived;

    @DatabaseField(columnName = IS_READ_FIELD_NAME)
    public boolean isRead;

    @DatabaseField(columnName = TEXT_FIELD_NAME)
    public String text;

    // No dataType is given, so ORMLite uses its default enum persister for this column.
    @DatabaseField(columnName = SYNC_STATE)
    public Messages.SyncStates syncState;

    @DatabaseField(columnName = IS_DOWNLOADED_FIELD_NAME)
    public boolean isDownloaded;

    @DatabaseField(columnName = FILE_NAME_FIELD_NAME)
    public String fileName;

    @DatabaseField(columnName = AUDIO_LENGTH_FIELD_NAME)
    public float audioLength;

    @DatabaseField(columnName = LATITUDE_FIELD_NAME)
    public double latitude;

    @DatabaseField(columnName = LONGITUDE_FIELD_NAME)
    public double longitude;

    // This column comes from the attachments join and is null for messages without an attachment.
    @DatabaseField(columnName = ATTACHMENT_TYPE_FIELD_NAME)
    public int attachmentType;

    @DatabaseField(columnName = CODE_FIELD_NAME)
    public int code;

    // With DataType.SERIALIZABLE, ORMLite reads this column as serialized Java object bytes and
    // deserializes them into the field.
    @DatabaseField(columnName = CODE_ARGS_FIELD_NAME, dataType = DataType.SERIALIZABLE)
    public String codeArgs;

    @DatabaseField(columnName = AVATAR_FIELD_NAME)
    public String avatar;

    // This field is a boxed Long, so a message whose sender has no recipient row, or no contact
    // avatar, keeps null here.
    @DatabaseField(columnName = CONTACT_AVATAR_FIELD_NAME)
    public Long contactAvatar;

    @DatabaseField(columnName = FIRST_NAME_FIELD_NAME)
    public String firstName;

    @DatabaseField(columnName = LAST_NAME_FIELD_NAME)
    public String lastName;

    // The view does not filter deleted messages, so readers must check this flag themselves.
    @DatabaseField(columnName = IS_DELETED)
    public boolean isDeleted;

    @DatabaseField(columnName = SENDING_FAILED_FIELD_NAME)
    public boolean sendingFailed;

    @DatabaseField(columnName = EXTRA_DATA_FIELD_NAME)
    public String extraData;

    @DatabaseField(columnName = THUMBNAIL_WIDTH_FIELD_NAME)
    public int thumbnailWidth;

    @DatabaseField(columnName = THUMBNAIL_HEIGHT_FIELD_NAME)
    public int thumbnailHeight;
}
