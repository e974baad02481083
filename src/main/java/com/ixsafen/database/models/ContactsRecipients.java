/*
 * Join table linking a contact to a recipient, one row per pair, with a generated id and two
 * indexed foreign columns holding the keys of the referenced rows.
 */
package com.ixsafen.database.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.dao.impl.ContactsRecipientsDaoImpl;

@DatabaseTable(tableName = ContactsRecipients.TABLE_NAME, daoClass = ContactsRecipientsDaoImpl.class)
public class ContactsRecipients {

    public static final String TABLE_NAME = "contactsRecipients";

    public static final String ID_FIELD_NAME = "_id";
    public static final String CONTACT_FIELD_NAME = "contact";
    public static final String RECIPIENT_FIELD_NAME = "recipient";

    @DatabaseField(columnName = ContactsRecipients.ID_FIELD_NAME, generatedId = true)
    public long id;

    /**
     * ORMLite stores only the referenced contact's id here, so a row read back holds a Contacts
     * whose other fields are unset until refreshed.
     */
    @DatabaseField(columnName = ContactsRecipients.CONTACT_FIELD_NAME, foreign = true, index = true)
    public Contacts contact;

    @DatabaseField(columnName = ContactsRecipients.RECIPIENT_FIELD_NAME, foreign = true, index = true)
    public Recipients recipient;

    public ContactsRecipients() {
    }

    public ContactsRecipients(Contacts contact, Recipients recipient){
        this.contact = contact;
        this.recipient = recipient;
    }

    /**
     * Concatenates the contact id and recipient uuid as text, e.g. 42 and "1-ab" give "421-ab";
     * both references must be non-null.
     */
    public String getUniqueRelationKey(){
        return contact.abContactId + recipient.uuid;
    }

}
