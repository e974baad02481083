/*
 * Declares a view that lists the active members of each type-2 chat together with the chat's
 * generated name, along with the ORMLite class mapping one member row. Rows come out sorted by the
 * member's data type, then first name, last name and data value, so a reader can take members in a
 * stable order.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.models.Recipients;

/**
 * A view for providing information about group chats with specified person (his/her nick =>in ordering part)
 */
@DatabaseTable(tableName = GroupChatsWithPersonNameView.VIEW_NAME)
public class GroupChatsWithPersonNameView {

    public static final String VIEW_NAME = "groupChatsWithPersonNameView";
    public static final String RECIPIENT_UUID_FIELD_NAME = "recipientUUID";
    public static final String RECIPIENT_FIRST_NAME_FIELD_NAME = "firstName";
    public static final String RECIPIENT_LAST_NAME_FIELD_NAME = "lastName";
    public static final String RECIPIENT_DATA_VALUE_FIELD_NAME = "dataValue";
    public static final String RECIPIENT_DATA_TYPE_FIELD_NAME = "dataType";
    public static final String CHAT_UUID_FIELD_NAME = "chatUUID";
    public static final String GENERATED_NAME_FIELD_NAME = "generatedName";

    /**
     * The WHERE clause tests chatR.active, and NULL fails `> 0`. As a result, chats without
     * recipients drop out even though the join is a left join, and only members whose active value
     * is positive remain. A chat with four active members yields four rows that share the same
     * chatUUID.
     */
    public static String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME+" AS select \n" +
            "chats.uuid as " + CHAT_UUID_FIELD_NAME + ",\n" +
            "chats." + GENERATED_NAME_FIELD_NAME + ",\n" +
            "r.uuid as " + RECIPIENT_UUID_FIELD_NAME + ",\n" +
            "r." + RECIPIENT_FIRST_NAME_FIELD_NAME + ",\n" +
            "r." + RECIPIENT_LAST_NAME_FIELD_NAME + ",\n" +
            "r." + RECIPIENT_DATA_VALUE_FIELD_NAME + ",\n" +
            "r." + RECIPIENT_DATA_TYPE_FIELD_NAME + "\n" +
            "from chats as chats\n" +
            "left join chatsRecipients as chatR on chatR.chat=chats.uuid\n" +
            "left join recipients as r on r.uuid=chatR.recipient\n" +
            "where chats.type=2\n" +
            "and chatR.active > 0\n" +
            "order by r.dataType, r.firstName, r.lastName, r.dataValue;";


    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS "+VIEW_NAME;

    /**
     * This is the ORMLite id column, but its value repeats for each active member of the same
     * chat.
     */
    @DatabaseField(id = true, columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;

    @DatabaseField(columnName = GENERATED_NAME_FIELD_NAME)
    public String generatedName;

    @DatabaseField(columnName = RECIPIENT_UUID_FIELD_NAME)
    public String recipientUUID;

    @DatabaseField(columnName = RECIPIENT_FIRST_NAME_FIELD_NAME)
    public String recipientFirstName;

    @DatabaseField(columnName = RECIPIENT_LAST_NAME_FIELD_NAME)
    public String recipientLastName;

    @DatabaseField(columnName = RECIPIENT_DATA_VALUE_FIELD_NAME)
    public String recipientDataValue;

    /**
     * If a stored integer matches no RecipientDataTypes constant, it is read as UnknownType.
     */
    @DatabaseField(columnName = RECIPIENT_DATA_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UnknownType")
    public Recipients.RecipientDataTypes recipientDataType;

}
