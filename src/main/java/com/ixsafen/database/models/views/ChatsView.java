/*
 * Declares the view that lists chats for display, along with the ORMLite class mapping its
 * columns. getViewChatName then picks a display name from name and generatedName according to the
 * chat type. The SQL filters chats by type, by deletion flag and by whether they are linked as a
 * child in chatsToParentChats, and it orders the result by last message date, newest first.
 */
package com.ixsafen.database.models.views;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.models.Chats;

@DatabaseTable(tableName = ChatsView.VIEW_NAME)
public class ChatsView {
    public static final String VIEW_NAME = "chatsView";
    public static final String UUID_FIELD_NAME = "uuid";
    public static final String NAME_FIELD_NAME = "name";
    public static final String GENERATED_NAME_FIELD_NAME = "generatedName";
    public static final String TYPE_FIELD_NAME = "type";
    public static final String LAST_MESSAGE_DATE_FIELD_NAME = "lastMessageDate";
    public static final String LAST_MESSAGE_PREVIEW_FIELD_NAME = "lastMessagePreview";
    public static final String UNREAD_COUNT_FIELD_NAME = "unreadCount";
    public static final String CONTACT_AVATAR_FIELD_NAME = "contactAvatar";
    public static final String RECIPIENT_AVATAR_FIELD_NAME = "recipientAvatar";


    /**
     * Chats of type 2 or 3 are kept whenever they are not deleted. Chats of type 1 are kept only
     * if no chatsToParentChats row names them as childChat. Because the comparison is `isDeleted
     * <> 1`, a row whose isDeleted is NULL fails the test and is left out.
     */
    public static String CREATE_SCRIPT = "CREATE VIEW "+VIEW_NAME+" AS select\n" +
            "c.uuid,\n" +
            "c.name,\n" +
            "c.generatedName,\n" +
            "c.type,\n" +
            "c.lastMessageDate,\n" +
            "c.lastMessagePreview,\n" +
            "c.unreadCount,\n" +
            "c.contactAvatar,\n" +
            "c.recipientAvatar\n" +
            "from chats as c \n" +
            "left join " +
            "chatsToParentChats as c2p on c2p.childChat = c.uuid\n" +
            "where (c.type in (2,3) and c.isDeleted <>1) or (c2p.parentChat is null and c.type=1 and c.isDeleted <>1)\n" +
            "order by c.lastMessageDate desc";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS "+VIEW_NAME;

    @DatabaseField(id = true, columnName = UUID_FIELD_NAME)
    public String uuid;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    public String name;

    @DatabaseField(columnName = GENERATED_NAME_FIELD_NAME)
    public String generatedName;

    /**
     * ENUM_INTEGER stores the enum as an integer. Any stored value that matches no constant is
     * read as Chats.ChatTypes.Unknown.
     */
    @DatabaseField(columnName = TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "Unknown")
    public Chats.ChatTypes type;

    @DatabaseField(columnName = LAST_MESSAGE_DATE_FIELD_NAME)
    public long lastMessageDate;

    @DatabaseField(columnName = LAST_MESSAGE_PREVIEW_FIELD_NAME)
    public String lastMessagePreview;

    @DatabaseField(columnName = UNREAD_COUNT_FIELD_NAME)
    public int unreadCount;

    /**
     * This field is a boxed Long, so a NULL contactAvatar stays null rather than being forced into
     * a primitive.
     */
    @DatabaseField(columnName = CONTACT_AVATAR_FIELD_NAME)
    public Long contactAvatar;

    @DatabaseField(columnName = RECIPIENT_AVATAR_FIELD_NAME)
    public String recipientAvatar;

    /** Not mapped to a view column. */
    public String lastMessageDatePretty;

    /**
     * The name falls back to the placeholder when no branch finds a usable value. For example, a
     * Private chat with an empty generatedName and name "Bob" reaches the last branch and returns
     * "Bob". If both are empty, the placeholder is returned.
     */
    public String getViewChatName() {
        String name = "Weird chat name";

        // type is compared with ==, so a null type simply skips both of the first branches and
        // does not throw.
        if(type == Chats.ChatTypes.Group){
            // A group keeps its own name unless that name equals the unnamed-group constant and a
            // generated name exists. In that case the generated name is shown. Otherwise this.name
            // is returned even if it is null or empty.
            if (TextUtils.equals(this.name, GeneralConstants.UNNAMED_GROUP_CHAT_NAME) && !TextUtils.isEmpty(generatedName)) {
                name = this.generatedName;
            } else {
                name = this.name;
            }
        } else if(type == Chats.ChatTypes.Private && !TextUtils.isEmpty(generatedName)){
            name = this.generatedName;
        } else if (!TextUtils.isEmpty(this.name)) {
            name = this.name;
        }
        return name;
    }

}
