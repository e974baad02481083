/*
 * Describes a read-only database view that joins recipients through chatsRecipients to chats, one
 * row per active recipient–chat link, and maps each row to this class with ORMLite. The same
 * constants build the SQL aliases and the field mappings. getViewChatName picks the name to show
 * for the row's chat, and ComparatorByType orders rows by recipient data type and then by display
 * name.
 */
package com.ixsafen.database.models.views;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.messages.chat.fragments.SendingFragment;
import com.ixsafen.util.NamingUtils;

import java.util.Comparator;

@DatabaseTable(tableName = RecipientsWithChatsView.VIEW_NAME)
public class RecipientsWithChatsView {

    public static final String VIEW_NAME = "recipientsWithChatsView";

    public static final String RECIPIENTS_UUID_FIELD_NAME = "recipientUUID";
    public static final String RECIPIENTS_DATA_TYPE_FIELD_NAME = "recipientDataType";
    public static final String RECIPIENTS_DATA_VALUE_FIELD_NAME = "recipientDataValue";
    public static final String RECIPIENTS_FIRST_NAME_FIELD_NAME = "recipientFirstName";
    public static final String RECIPIENTS_LAST_NAME_FIELD_NAME = "recipientLastName";
    public static final String RECIPIENTS_IS_BLOCKED_FIELD_NAME = "recipientIsBlocked";
    public static final String RECIPIENTS_AVATAR_FIELD_NAME = "recipientAvatar";
    public static final String CHAT_UUID_FIELD_NAME = "chatUUID";
    public static final String CHAT_NAME_FIELD_NAME = "chatName";
    public static final String CHAT_GENERATED_NAME_FIELD_NAME = "chatNameGenerated";
    public static final String CHAT_TYPE_FIELD_NAME = "chatType";
    public static final String CHAT_RECIPIENTS_IS_CURRENT_FIELD_NAME = "isCurrent";
    public static final String CHAT_RECIPIENT_AVATAR_FIELD_NAME = "chatRecipientAvatar";
    public static final String CHAT_RECIPIENTS_RELATION_ID_FIELD_NAME = "_id";
    public static final String CHAT_CONTENT_PICKER_STATE = "contentPickerState";


    /**
     * Only links with chatR.active greater than zero are kept. A recipient in several chats
     * appears once per chat, so recipientUUID repeats across rows even though it is the id field.
     */
    public static final String CREATE_SCRIPT = "CREATE VIEW "+VIEW_NAME+" AS select \n" +
            "r.uuid as "+ RECIPIENTS_UUID_FIELD_NAME +",\n" +
            "r.dataType as "+ RECIPIENTS_DATA_TYPE_FIELD_NAME +",\n" +
            "r.dataValue as "+ RECIPIENTS_DATA_VALUE_FIELD_NAME +",\n" +
            "r.firstName as "+ RECIPIENTS_FIRST_NAME_FIELD_NAME +",\n" +
            "r.lastName as "+ RECIPIENTS_LAST_NAME_FIELD_NAME +",\n" +
            "r.isBlocked as "+ RECIPIENTS_IS_BLOCKED_FIELD_NAME +",\n" +
            "r.avatar as "+ RECIPIENTS_AVATAR_FIELD_NAME +",\n" +
            "c.uuid as "+ CHAT_UUID_FIELD_NAME +",\n" +
            "c.name as "+ CHAT_NAME_FIELD_NAME +",\n" +
            "c.generatedName as "+ CHAT_GENERATED_NAME_FIELD_NAME +",\n" +
            "c.type as "+ CHAT_TYPE_FIELD_NAME +",\n" +
            "c.recipientAvatar as "+ CHAT_RECIPIENT_AVATAR_FIELD_NAME +",\n" +
            "c."+ CHAT_CONTENT_PICKER_STATE +",\n" +
            "chatR."+ CHAT_RECIPIENTS_RELATION_ID_FIELD_NAME +",\n" +
            "chatR."+ CHAT_RECIPIENTS_IS_CURRENT_FIELD_NAME +"\n\n" +

            "from recipients as r\n" +

            "join chatsRecipients as chatR on chatR.recipient=r.uuid\n" +

            "join chats as c on c.uuid = chatR.chat\n" +

            "where chatR.active > 0";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS "+ RecipientsWithChatsView.VIEW_NAME;

    @DatabaseField(columnName = RECIPIENTS_UUID_FIELD_NAME, id = true)
    public String recipientUUID;

    /**
     * ENUM_INTEGER reads the stored integer back into the enum. A stored value that matches no
     * constant becomes UnknownType instead of failing.
     */
    @DatabaseField(columnName = RECIPIENTS_DATA_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UnknownType")
    public Recipients.RecipientDataTypes recipientDataType;

    @DatabaseField(columnName = RECIPIENTS_DATA_VALUE_FIELD_NAME)
    public String recipientDataValue;

    @DatabaseField(columnName = RECIPIENTS_FIRST_NAME_FIELD_NAME)
    public String recipientFirstName;

    @DatabaseField(columnName = RECIPIENTS_LAST_NAME_FIELD_NAME)
    public String recipientLastName;

    @DatabaseField(columnName = RECIPIENTS_IS_BLOCKED_FIELD_NAME)
    public boolean recipientIsBlocked;

    @DatabaseField(columnName = RECIPIENTS_AVATAR_FIELD_NAME)
    public String recipientAvatar;

    @DatabaseField(columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;

    @DatabaseField(columnName = CHAT_NAME_FIELD_NAME)
    public String chatName;

    @DatabaseField(columnName = CHAT_GENERATED_NAME_FIELD_NAME)
    public String generatedName;

    /**
     * Unrecognised stored chat types map to Unknown.
     */
    @DatabaseField(columnName = CHAT_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "Unknown")
    public Chats.ChatTypes chatType;

    @DatabaseField(columnName = CHAT_RECIPIENT_AVATAR_FIELD_NAME)
    public String chatRecipientAvatar;

    /**
     * An unrecognised stored picker state falls back to Collapsed.
     */
    @DatabaseField(columnName = CHAT_CONTENT_PICKER_STATE, dataType = DataType.ENUM_INTEGER, unknownEnumName = "Collapsed")
    public SendingFragment.State contentPickerState;

    @DatabaseField(columnName = CHAT_RECIPIENTS_IS_CURRENT_FIELD_NAME)
    public boolean isCurrent;

    /**
     * Boxed Long, so a missing relation id reads as null rather than 0.
     */
    @DatabaseField(columnName = CHAT_RECIPIENTS_RELATION_ID_FIELD_NAME)
    public Long relationID;

    /**
     * For a Group chat, generatedName is used only when chatName equals the unnamed-group constant
     * and generatedName is non-empty; otherwise chatName is returned even if it is empty. For any
     * other type, a Private chat with a non-empty generatedName uses it. Failing that, a non-empty
     * chatName is used, and if that is empty too the fixed fallback string is returned. Example: a
     * Private chat with generatedName "" and chatName "Team" gives "Team".
     */
    public String getViewChatName() {
        return chatType == Chats.ChatTypes.Group
                ? TextUtils.equals(chatName, GeneralConstants.UNNAMED_GROUP_CHAT_NAME) && !TextUtils.isEmpty(generatedName) ? generatedName : chatName
                : chatType == Chats.ChatTypes.Private && !TextUtils.isEmpty(generatedName) ? generatedName : (!TextUtils.isEmpty(chatName) ? chatName : "Weird chat name");
    }

    /**
     * Sorts rows by recipient data type, ascending by valueInt. Rows of the same type are then
     * ordered by display name, ignoring case.
     */
    public static class ComparatorByType implements Comparator<RecipientsWithChatsView> {

        @Override
        public int compare(RecipientsWithChatsView lhs, RecipientsWithChatsView rhs) {
            int answer;
            // Enum constants are compared by identity. Two rows that both have a null type also
            // take this branch.
            if (lhs.recipientDataType == rhs.recipientDataType) {
                String lhsName = NamingUtils.getDisplayName(lhs.recipientFirstName, lhs.recipientLastName);
                String rhsName = NamingUtils.getDisplayName(rhs.recipientFirstName, rhs.recipientLastName);
                answer = lhsName.compareToIgnoreCase(rhsName);
            } else answer = Integer.valueOf(lhs.recipientDataType.valueInt).compareTo(rhs.recipientDataType.valueInt);
            return answer;
        }
    }
}
