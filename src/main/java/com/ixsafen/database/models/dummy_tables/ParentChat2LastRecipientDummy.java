/*
 * Maps rows of the table or view named by VIEW_NAME to two string columns for ORMLite: a message
 * sender and a parent chat, stored under the column names "sender" and "parentChat".
 */
package com.ixsafen.database.models.dummy_tables;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ParentChat2LastRecipientDummy.VIEW_NAME)
public class ParentChat2LastRecipientDummy {
    public static final String VIEW_NAME = "parentChat2LastRecipientDummy";
    public static final String MESSAGE_SENDER = "sender";
    public static final String PARENT_CHAT = "parentChat";

    @DatabaseField(columnName = MESSAGE_SENDER)
    public String messageSender;

    @DatabaseField(columnName = PARENT_CHAT)
    public String parentChat;
}
