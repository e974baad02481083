/*
 * Declares a view that lists, for each type-3 chat, the recipients taken from
 * contactsRecipientsView whose contact id equals the chat's uuid, with that recipient's
 * chatsRecipients link to the chat where one exists. It also defines a comparator that orders rows
 * by recipient data type and then by data value. This view reads from contactsRecipientsView, so
 * that view must exist before this one is created.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.models.Recipients;

import java.util.Comparator;

/**
 * This view contains is built upon chats+recipientsView+relationsTable
 * It index relations and chats by uuid-s and show all info needed in one to one manner
 */
@DatabaseTable(tableName = ParentChatRelationsView.VIEW_NAME)
public class ParentChatRelationsView {
    public static final String VIEW_NAME = "parentChatRelationsView";
    public static final String PARENT_CHAT_UUID_FIELD_NAME = "parentChatUUID";
    public static final String RELATION_ID_FIELD_NAME = "relationId";
    public static final String RELATION_CHAT_FIELD_NAME = "relationChat";
    public static final String RELATION_RECIPIENT_FIELD_NAME = "relationRecipient";
    public static final String RECIPIENT_UUID_FIELD_NAME = "recipientUUID";
    public static final String RECIPIENT_DATA_TYPE_FIELD_NAME = "recipientDataType";
    public static final String RECIPIENT_DATA_VALUE_FIELD_NAME = "recipientDataValue";
    public static final String IS_CURRENT_FIELD_NAME = "isCurrent";

    /**
     * The left join on chatsRecipients must match both the recipient and the chat. A recipient
     * with no link to this particular chat still yields a row, but relationId, relationChat,
     * relationRecipient and isCurrent are null in that row. The outer join to
     * contactsRecipientsView is an inner join, so a chat with no matching contact rows produces no
     * output.
     */
    public static final String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME + " AS select \n" +
            "\n" +
            "ch.uuid as " + PARENT_CHAT_UUID_FIELD_NAME + ",\n" +
            "crv.uuid as " + RECIPIENT_UUID_FIELD_NAME + ",\n" +
            "crv.dataType as " + RECIPIENT_DATA_TYPE_FIELD_NAME + ",\n" +
            "crv.dataValue as " + RECIPIENT_DATA_VALUE_FIELD_NAME + ",\n" +
            "cr._id as " + RELATION_ID_FIELD_NAME + ",\n" +
            "cr.chat as " + RELATION_CHAT_FIELD_NAME + ",\n" +
            "cr.recipient as " + RELATION_RECIPIENT_FIELD_NAME + ",\n" +
            "cr." + IS_CURRENT_FIELD_NAME + "\n" +
            "from chats as ch\n" +
            "join  " + ContactsRecipientsView.VIEW_NAME + " as crv on crv." + ContactsRecipientsView.AB_CONTACT_ID_FIELD_NAME + " = ch.uuid\n" +
            "left join chatsRecipients as cr on cr.recipient = crv." + ContactsRecipientsView.RECIPIENT_UUID_FIELD_NAME + " and cr.chat=ch.uuid\n" +
            "\n" +
            "where type = 3";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS " + VIEW_NAME;

    /**
     * This holds the chatsRecipients row id and is the ORMLite id. In the view it is null for
     * recipients that are not linked to the chat.
     */
    @DatabaseField(columnName = RELATION_ID_FIELD_NAME, id = true)
    public long relationId;

    @DatabaseField(columnName = PARENT_CHAT_UUID_FIELD_NAME)
    public String parentChatUUID;

    @DatabaseField(columnName = RECIPIENT_UUID_FIELD_NAME)
    public String recipientUUID;

    /**
     * If a stored integer matches no RecipientDataTypes constant, it is read as UnknownType.
     */
    @DatabaseField(columnName = RECIPIENT_DATA_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UnknownType")
    public Recipients.RecipientDataTypes recipientDataType;

    @DatabaseField(columnName = RECIPIENT_DATA_VALUE_FIELD_NAME)
    public String recipientDataValue;

    @DatabaseField(columnName = IS_CURRENT_FIELD_NAME)
    public boolean isCurrent;

    @DatabaseField(columnName = RELATION_CHAT_FIELD_NAME)
    public String relationChat;

    @DatabaseField(columnName = RELATION_RECIPIENT_FIELD_NAME)
    public String relationRecipient;

    /**
     * When both rows have the same data type, they are ordered by recipientDataValue using
     * String.compareTo. For example, "a@x" comes before "b@x". When the types differ, they are
     * ordered by ascending valueInt, so a type with valueInt 1 comes before one with valueInt 3.
     * If the types match and either recipientDataValue is null, compare throws a
     * NullPointerException. The same happens if the types differ and either recipientDataType is
     * null.
     */
    public static class ComparatorByRecipientType implements Comparator<ParentChatRelationsView> {
        @Override
        public int compare(ParentChatRelationsView lhs, ParentChatRelationsView rhs) {
            if(lhs.recipientDataType == rhs.recipientDataType)
                return lhs.recipientDataValue.compareTo(rhs.recipientDataValue);
            else
                return Integer.valueOf(lhs.recipientDataType.valueInt).compareTo(Integer.valueOf(rhs.recipientDataType.valueInt));
        }
    }
}
