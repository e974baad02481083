/*
 * Describes a read-only database view that pairs each parent chat with one of its child chats and
 * copies the child's unread count, last message date, last message preview and recipient avatar
 * from the chats table. CREATE_SCRIPT and DROP_SCRIPT build and remove the view from the same
 * column-name constants that the ORMLite field annotations use, so the SQL aliases and the mapped
 * fields stay in step.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Model for parent chats joined with each of their child chats
 */
@DatabaseTable(tableName = ParentChatsWithChildrenView.VIEW_NAME)
public class ParentChatsWithChildrenView {

    public static final String VIEW_NAME = "parentChatsWithChildrenView";
    public static final String PARENT_CHAT_FIELD_NAME = "parentChat";
    public static final String CHILD_CHAT_FIELD_NAME = "childChat";
    public static final String UNREAD_COUNT_FIELD_NAME = "unreadCount";
    public static final String LAST_MESSAGE_DATE_FIELD_NAME = "lastMessageDate";
    public static final String LAST_MESSAGE_PREVIEW_FIELD_NAME = "lastMessagePreview";
    public static final String RECIPIENT_AVATAR_FIELD_NAME = "recipientAvatar";

    /**
     * Starts from the link table chatsToParentChats and inner-joins chats on the child's uuid, so
     * a link whose child chat is missing yields no row. A parent with three children yields three
     * rows that share one parentChat value, and the rows come back grouped by parent.
     */
    public static final String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME + " AS select\n" +
            "c2p." + PARENT_CHAT_FIELD_NAME + ",\n" +
            "c2p." + CHILD_CHAT_FIELD_NAME + ",\n" +
            "c." + UNREAD_COUNT_FIELD_NAME + ",\n" +
            "c." + LAST_MESSAGE_DATE_FIELD_NAME + ",\n" +
            "c." + LAST_MESSAGE_PREVIEW_FIELD_NAME + ",\n" +
            "c." + RECIPIENT_AVATAR_FIELD_NAME + "\n" +
            "from  chatsToParentChats as c2p\n" +

            "join chats as c on c.uuid=c2p.childChat\n" +

            "order by c2p.parentChat\n\n";

    /**
     * IF EXISTS lets this run before the view has ever been created without raising an error.
     */
    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS " + ParentChatsWithChildrenView.VIEW_NAME;

    @DatabaseField(columnName = PARENT_CHAT_FIELD_NAME, id = true)
    public String parentChat;

    @DatabaseField(columnName = CHILD_CHAT_FIELD_NAME)
    public String childChat;

    @DatabaseField(columnName = UNREAD_COUNT_FIELD_NAME)
    public int unreadCount;

    @DatabaseField(columnName = LAST_MESSAGE_DATE_FIELD_NAME)
    public long lastMessageDate;

    @DatabaseField(columnName = LAST_MESSAGE_PREVIEW_FIELD_NAME)
    public String lastMessagePreview;

    @DatabaseField(columnName = RECIPIENT_AVATAR_FIELD_NAME)
    public String recipientAvatar;


}
