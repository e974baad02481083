/*
 * Describes a read-only database view that gives, for each recipient, how many rows in
 * contactsRecipients point at it. The column-name constants feed both the SQL and the ORMLite
 * field mappings.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Recipient2ContactCountView.VIEW_NAME)
public class Recipient2ContactCountView{

    public static final String VIEW_NAME = "recipient2ContactCountView";

    public static final String RECIPIENT_UUID_FIELD_NAME = "recipientUUID";

    public static final String CONTACTS_COUNT_FIELD_NAME = "contactsCount";

    /**
     * The inner join means a recipient with no contactsRecipients rows gets no row at all, rather
     * than a count of zero. The count column is aliased without "as", which SQL accepts.
     */
    public static final String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME + " AS select\n" +
            "r.uuid as "+ RECIPIENT_UUID_FIELD_NAME +",\n" +
            "count(r.uuid)"+CONTACTS_COUNT_FIELD_NAME +"\n"+
            "from recipients as r\n" +

            "join contactsRecipients as contactR " +
                    "on contactR.recipient = r.uuid\n" +
            "group by r.uuid";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS " + Recipient2ContactCountView.VIEW_NAME;

    @DatabaseField(columnName = RECIPIENT_UUID_FIELD_NAME, id = true)
    public String recipientUUID;

    /**
     * The Java field is contactCount, but it maps to the column contactsCount.
     */
    @DatabaseField(columnName = CONTACTS_COUNT_FIELD_NAME)
    public int contactCount;

}
