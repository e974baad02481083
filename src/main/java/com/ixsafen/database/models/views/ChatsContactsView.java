/*
 * Declares a read-only SQL view that joins each chat of type 1 to its recipients and to the
 * address-book contacts linked to them, along with the ORMLite class whose fields map the view's
 * columns. CREATE_SCRIPT and DROP_SCRIPT are meant to be run against the database before ORMLite
 * queries the view. Each column-name constant is used both inside the SQL text and in the
 * @DatabaseField annotations, so the two stay in step.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ChatsContactsView.VIEW_NAME)
public class ChatsContactsView {
    public static final String VIEW_NAME = "chatsContactView";
    public static final String CHAT_UUID_FIELD_NAME = "uuid";
    public static final String LAST_MESSAGE_DATE_FIELD_NAME = "lastMessageDate";
    public static final String LAST_MESSAGE_PREVIEW_FIELD_NAME = "lastMessagePreview";
    public static final String RECIPIENT_UUID_FIELD_NAME = "recipientUUID";
    public static final String RECIPIENT_AVATAR_FIELD_NAME = "avatar";
    public static final String AB_CONTACT_ID_FIELD_NAME = "abContactId";
    public static final String CONTACT_HAS_PHOTO_FIELD_NAME = "hasPhoto";
    public static final String CONTACT_DISPLAY_NAME_FIELD_NAME = "displayName";


    /**
     * The joins go chats → chatsRecipients → recipients → contactsRecipients → contacts, and every
     * one is a left join. A chat with no recipient, or a recipient with no linked contact, still
     * yields a row, with nulls in the columns that could not be joined. A chat with several
     * recipients yields one row per recipient, and all of those rows share the same uuid. The
     * recipient's uuid is aliased to recipientUUID so that it does not clash with chats.uuid.
     */
    public static final String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME+" AS select \n" +
            "\n" +
            // columns
            "chats." + CHAT_UUID_FIELD_NAME + ",\n" +
            "chats." + LAST_MESSAGE_DATE_FIELD_NAME + ",\n" +
            "chats." + LAST_MESSAGE_PREVIEW_FIELD_NAME + ",\n" +
            "contact." + AB_CONTACT_ID_FIELD_NAME + ",\n" +
            "contact." + CONTACT_HAS_PHOTO_FIELD_NAME + ",\n" +
            "contact." + CONTACT_DISPLAY_NAME_FIELD_NAME + ",\n" +
            "r." + RECIPIENT_AVATAR_FIELD_NAME + ",\n" +
            "r.uuid as " + RECIPIENT_UUID_FIELD_NAME + "\n" +

            // tables joins
            "from chats as chats\n" +
            "left join chatsRecipients as chatR on chatR.chat=chats.uuid\n" +
            "left join recipients as r on r.uuid=chatR.recipient\n" +
            "left join contactsRecipients contactR on contactR.recipient=r.uuid\n" +
            "left join contacts as contact on contact.abContactId=contactR.contact\n" +

            // where
            "\nwhere type=1";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS " + VIEW_NAME;

    /**
     * This is the ORMLite id column. It holds the chat's uuid, which can repeat across rows when a
     * chat has more than one recipient.
     */
    @DatabaseField(id = true, columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;

    @DatabaseField(columnName = LAST_MESSAGE_DATE_FIELD_NAME)
    public long lastMessageDate;

    @DatabaseField(columnName = LAST_MESSAGE_PREVIEW_FIELD_NAME)
    public String lastMessagePreview;

    @DatabaseField(columnName = ChatsContactsView.RECIPIENT_UUID_FIELD_NAME)
    public String recipientUUID;

    @DatabaseField(columnName = RECIPIENT_AVATAR_FIELD_NAME)
    public String recipientAvatar;

    /**
     * This column comes from the contacts join and is null in the view whenever the chat's
     * recipient has no linked contact.
     */
    @DatabaseField(columnName = AB_CONTACT_ID_FIELD_NAME)
    public long abContactId;

    @DatabaseField(columnName = CONTACT_HAS_PHOTO_FIELD_NAME)
    public boolean contactHasPhoto;

    @DatabaseField(columnName = CONTACT_DISPLAY_NAME_FIELD_NAME)
    public String displayName;
}
