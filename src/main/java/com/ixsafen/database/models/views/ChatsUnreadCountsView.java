/*
 * Declares a view that counts the unread messages of each chat, along with the ORMLite class that
 * reads it by chatUUID.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ChatsUnreadCountsView.VIEW_NAME)
public class ChatsUnreadCountsView {
    public static final String VIEW_NAME = "chatsUnreadCountsView";
    public static final String CHAT_UUID_FIELD_NAME = "chatUUID";
    public static final String UNREAD_COUNT_FIELD_NAME = "unreadCount";

    /**
     * count() skips nulls, so only rows where isRead = 0 are counted. For example, three messages
     * with isRead 0, 1, 0 give an unreadCount of 2. A chat with messages but no unread ones gets
     * 0. A chat with no messages at all gets no row.
     */
    public static String CREATE_SCRIPT = "CREATE VIEW "+VIEW_NAME+" AS select\n" +
            CHAT_UUID_FIELD_NAME+",\n" +
            "count(case when isRead = 0 then 1 else null end) as "+UNREAD_COUNT_FIELD_NAME+"\n" +
            "from messages\n" +
            "GROUP by "+CHAT_UUID_FIELD_NAME;

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS "+VIEW_NAME;

    @DatabaseField(id = true, columnName = CHAT_UUID_FIELD_NAME)
    public String chatUUID;

    @DatabaseField(columnName = UNREAD_COUNT_FIELD_NAME)
    public int unreadCount;

}
