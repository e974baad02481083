/*
 * Declares a view that pairs each address-book contact with every recipient linked to it through
 * contactsRecipients, along with its ORMLite mapping. It also defines column projections and
 * selection strings for querying that view. The arrays and selections refer to the view's output
 * column names, so renaming a column alias in CREATE_SCRIPT also requires updating the matching
 * constant.
 */
package com.ixsafen.database.models.views;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.annotations.UriPaths;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Recipients;

@DatabaseTable(tableName = ContactsRecipientsView.VIEW_NAME)
@UriPaths({ContactsRecipientsView.VIEW_NAME, ContactsRecipientsView.VIEW_NAME+"/#"})
public class ContactsRecipientsView {
    public static final String VIEW_NAME = "contactsRecipientsView";
    public static final String RECIPIENT_UUID_FIELD_NAME = "uuid";
    public static final String RECIPIENT_VMAIL_ID_FIELD_NAME = "vUserId";
    public static final String RECIPIENT_DATA_VALUE = "dataValue";
    public static final String RECIPIENT_DATA_TYPE = "dataType";
    public static final String RECIPIENT_AVATAR_FIELD_NAME = "avatar";
    public static final String RECIPIENT_CONTACT_AVATAR_FIELD_NAME = "contactAvatar";
    public static final String RECIPIENT_FIRST_NAME_FIELD_NAME = "recipientFirstName";
    public static final String RECIPIENT_LAST_NAME_FIELD_NAME = "recipientLastName";
    public static final String CONTACT_HAS_PHOTO_FIELD_NAME = "hasPhoto";
    public static final String CONTACT_DISPLAY_NAME_FIELD_NAME = "displayName";
    public static final String RECIPIENT_IS_BLOCKED_FIELD_NAME = "isRecipientBlocked";
    public static final String CONTACTS_BLOCKED_STATE_FIELD_NAME = "contactBlockedState";
    public static final String CONTACT_VMAIL_INDICATOR_STATE_FIELD_NAME = "vmailIndicatorState";
    public static final String RELATION_ID_FIELD_NAME = "relationId";
    // The contact id is aliased to "_id", the column name that Android cursor adapters expect as
    // the row id.
    public static final String AB_CONTACT_ID_FIELD_NAME = "_id";

    // This projection holds the columns needed to map a recipient's vUserId to a contact and its
    // photo or avatar.
    public static final String[] COLUMNS_FOR_MAPPING = new String[] {
            RECIPIENT_VMAIL_ID_FIELD_NAME,
            AB_CONTACT_ID_FIELD_NAME,
            CONTACT_HAS_PHOTO_FIELD_NAME,
            RECIPIENT_CONTACT_AVATAR_FIELD_NAME
    };

    // This projection holds the columns read for the contacts list: the contact id, vUserId,
    // blocked state and vmail indicator.
    public static final String[] COLUMNS_FOR_CONTACTS_VIEW = new String[] {
            AB_CONTACT_ID_FIELD_NAME,
            RECIPIENT_VMAIL_ID_FIELD_NAME,
            CONTACTS_BLOCKED_STATE_FIELD_NAME,
            CONTACT_VMAIL_INDICATOR_STATE_FIELD_NAME
    };

    // This projection holds the full set of contact and recipient columns used when selecting
    // recipients, including the relation id of each link.
    public static final String[] COLUMNS_FOR_RECIPIENTS_SELECTION = new String[] {
            AB_CONTACT_ID_FIELD_NAME,
            CONTACTS_BLOCKED_STATE_FIELD_NAME,
            CONTACT_VMAIL_INDICATOR_STATE_FIELD_NAME,
            CONTACT_DISPLAY_NAME_FIELD_NAME,
            CONTACT_HAS_PHOTO_FIELD_NAME,
            RECIPIENT_UUID_FIELD_NAME,
            RECIPIENT_DATA_VALUE,
            RECIPIENT_DATA_TYPE,
            RECIPIENT_VMAIL_ID_FIELD_NAME,
            RECIPIENT_FIRST_NAME_FIELD_NAME,
            RECIPIENT_LAST_NAME_FIELD_NAME,
            RECIPIENT_IS_BLOCKED_FIELD_NAME,
            RELATION_ID_FIELD_NAME
    };

    // This projection holds the columns needed to find and remove a contact–recipient link by its
    // relation id.
    public static final String[] COLUMNS_FOR_RELATION_DELETION = new String[] {
            AB_CONTACT_ID_FIELD_NAME,
            RELATION_ID_FIELD_NAME,
            RECIPIENT_VMAIL_ID_FIELD_NAME,
            RECIPIENT_DATA_TYPE
    };

    // This selection matches rows whose recipient has a positive vUserId.
    public static final String SELECTION_FOR_VMAIL_ONLY_USER = RECIPIENT_VMAIL_ID_FIELD_NAME +">0";

    // The selection becomes "vUserId>0 AND dataType!=" followed by the integer value of VmailType.
    // It therefore keeps recipients with a vUserId whose data type is anything other than the
    // vmail type.
    public static final String SELECTION_VMAIL_RECIPIENT_ATTACHMENT = SELECTION_FOR_VMAIL_ONLY_USER
            +" AND "+RECIPIENT_DATA_TYPE +"!="+Recipients.RecipientDataTypes.VmailType.value;

    // Both joins are inner joins, so contacts without a linked recipient and recipients without a
    // linked contact do not appear. Each remaining row is one contact–recipient link. A contact
    // with three linked recipients yields three rows, and all three share the same _id.
    public static String CREATE_SCRIPT = "CREATE VIEW " + VIEW_NAME + " AS " + "SELECT DISTINCT\n" +
            "c.abContactId as " + AB_CONTACT_ID_FIELD_NAME + ",  \n" +
            "c.blockedState as " + CONTACTS_BLOCKED_STATE_FIELD_NAME + ",\n" +
            "c.vmailIndicatorState,  \n" +
            "c.displayName,  \n" +
            "c.hasPhoto,  \n" +
            "r.uuid,\n" +
            "r.dataValue,\n" +
            "r.dataType,\n" +
            "r.vUserId,\n" +
            "r.avatar,\n" +
            "r.contactAvatar,\n" +
            "r.firstName as " + RECIPIENT_FIRST_NAME_FIELD_NAME + ",\n" +
            "r.LastName as " + RECIPIENT_LAST_NAME_FIELD_NAME + ",\n" +
            "r.isBlocked as " + RECIPIENT_IS_BLOCKED_FIELD_NAME + ",\n" +
            "cr._id as " + RELATION_ID_FIELD_NAME +"\n" +
            "FROM [contacts] as c\n" +
            "join contactsRecipients as cr on c.abContactId=cr.contact\n" +
            "join recipients as r on cr.recipient=r.uuid";

    public static String DROP_SCRIPT = "DROP VIEW IF EXISTS " + VIEW_NAME;


    // Marked as the ORMLite id, but several rows share this value when a contact has more than one
    // recipient.
    @DatabaseField(id = true, columnName = AB_CONTACT_ID_FIELD_NAME)
    public long abContactId;

    // If a stored integer matches no BlockedState constant, it is read as NOT_BLOCKED.
    @DatabaseField(columnName = CONTACTS_BLOCKED_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "NOT_BLOCKED")
    public Contacts.BlockedState blockedState;

    // If a stored integer matches no VmailIndicatorState constant, it is read as NOT_VMAIL.
    @DatabaseField(columnName = CONTACT_VMAIL_INDICATOR_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "NOT_VMAIL")
    public Contacts.VmailIndicatorState vmailIndicatorState;

    @DatabaseField(columnName = CONTACT_DISPLAY_NAME_FIELD_NAME)
    public String contactDisplayName;

    @DatabaseField(columnName = CONTACT_HAS_PHOTO_FIELD_NAME)
    public boolean hasPhoto;

    @DatabaseField(columnName = RECIPIENT_UUID_FIELD_NAME)
    public String recipientUUID;

    @DatabaseField(columnName = RECIPIENT_DATA_VALUE)
    public String recipientDataValue;

    // If a stored integer matches no RecipientDataTypes constant, it is read as UnknownType.
    @DatabaseField(columnName = RECIPIENT_DATA_TYPE, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UnknownType")
    public Recipients.RecipientDataTypes recipientDataType;

    @DatabaseField(columnName = RECIPIENT_VMAIL_ID_FIELD_NAME)
    public int vUserId;

    @DatabaseField(columnName = RECIPIENT_FIRST_NAME_FIELD_NAME)
    public String recipientFirstName;

    @DatabaseField(columnName = RECIPIENT_LAST_NAME_FIELD_NAME)
    public String recipientLastName;

    @DatabaseField(columnName = RECIPIENT_AVATAR_FIELD_NAME)
    public String avatar;

    @DatabaseField(columnName = RECIPIENT_CONTACT_AVATAR_FIELD_NAME)
    public long contactAvatar;

    @DatabaseField(columnName = RECIPIENT_IS_BLOCKED_FIELD_NAME)
    public boolean isRecipientBlocked;

    @DatabaseField(columnName = RELATION_ID_FIELD_NAME)
    public long relationId;

}
