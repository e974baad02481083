/*
 * Runs on a loader's background thread and fetches three things for one contact: its row, every
 * recipient row linked to it through the contact-to-recipient join table, and its starred flag.
 * These are bundled into a single ContactWithRecipients. The recipient query is a subselect: join
 * rows are filtered by contact id, and their recipient column feeds an IN on recipient uuid.
 * Phone-type values are rewritten in memory before the result is delivered.
 */
package com.ixsafen.contacts.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.google.i18n.phonenumbers.Phonenumber;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.ixsafen.contacts.models.ContactWithRecipients;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ContactsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.util.PhoneNumberUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads contact details and list of recipients associated with it.
 * <p/>
 */
public class ContactDetailsDataLoader extends AsyncTaskLoader<ContactWithRecipients> {
    /**
     * Contact id that is bound into the recipient query and also used for the contact lookup and
     * the starred check.
     */
    private long _contactId;

    public ContactDetailsDataLoader(Context context, long contactId) {
        super(context);
        _contactId = contactId;
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh load every time the loader is started, so no earlier result is kept and
        // handed back first.
        forceLoad();
    }

    @Override
    public ContactWithRecipients loadInBackground() {
        // Stays null, and is returned as null, if any SQLException is thrown below.
        ContactWithRecipients contactWithRecipients = null;
        List<Recipients> recipientsList = null;
        DatabaseHelper  dbHelper = DatabaseHelper.getInstance();
        RecipientsDao daoRecipients = dbHelper.getRecipientsDao();
        ContactsDao daoContacts = dbHelper.getContactsDao();
        ContactsToRecipientsDao daoContactsRecipients = dbHelper.getContactsToRecipientsDao();
        QueryBuilder<ContactsRecipients, Long> qbContactsRecipients = daoContactsRecipients.queryBuilder();
        QueryBuilder<Recipients, String> qbRecipients = daoRecipients.queryBuilder();

        qbContactsRecipients.selectColumns("recipient");
        // Placeholder for the contact id. It is the only argument holder in the combined query, so
        // it is set at index 0 below.
        SelectArg contactSelectArgs = new SelectArg();

        try {
            qbContactsRecipients.where().eq("contact", contactSelectArgs);

            qbRecipients.where().in("uuid", qbContactsRecipients);
            PreparedQuery<Recipients> preparedQuery = qbRecipients.prepare();
            preparedQuery.setArgumentHolderValue(0, _contactId);
            recipientsList = daoRecipients.query(preparedQuery);

            // internationalize the recipients phone numbers
            Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
            // Only PhoneType recipients are rewritten, and only on the loaded objects; nothing
            // here writes the change back to the database. One PhoneNumber instance is passed to
            // every call.
            for(Recipients recipient : recipientsList){
                if (recipient.dataType == Recipients.RecipientDataTypes.PhoneType)
                    recipient.dataValue = PhoneNumberUtils.internationalizePhoneNumber(recipient.dataValue, number);
            }

            // Looked up separately from the recipients, so the result can carry recipients even
            // when no contact row matches the id.
            Contacts contact = daoContacts.queryForId(_contactId);

            contactWithRecipients = new ContactWithRecipients(contact, recipientsList, AddressBookUtils.isContactStarred(_contactId));
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return contactWithRecipients;

    }
}
