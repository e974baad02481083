/*
 * Finds every address-book contact row linked to one recipient uuid and maps each one into a
 * lightweight ABContact for list display. The join table is filtered by recipient, and its contact
 * column feeds an IN on abContactId. Matching is therefore on the address-book id rather than the
 * row key. The loader hands the contacts content URI to its observable base class. The nested
 * query interface describes columns of the platform contacts provider.
 */
package com.ixsafen.contacts.loaders;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.contacts.models.ABContact;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.util.VersionUtils;
import com.ixsafen.util.async.loaders.AsyncTaskLoaderObservable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the contacts linked to a recipient.
 * <p/>
 */
public class LinkedContactsLoader extends AsyncTaskLoaderObservable<List<ABContact>> {
    /**
     * Recipient uuid that is matched against the join table's recipient column.
     */
    private String _recipientUUID;

    public LinkedContactsLoader(Context context, String recipientUUID) {
        super(context, VmailContentProvider.CONTACTS_URI);
        _recipientUUID = recipientUUID;
    }

    @Override
    public List<ABContact> loadInBackground() {
        // Created up front so the method never returns null; if the query throws a SQLException,
        // the list is returned empty.
        List<ABContact> abContactList = new ArrayList<ABContact>();
        List<Contacts> contactsList = null;
        PreparedQuery<Contacts> preparedQuery;
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();

        Dao<Contacts, Long> daoContacts = dbHelper.getContactsDao();
        Dao<ContactsRecipients, Long> daoContactsRecipients = dbHelper.getContactsToRecipientsDao();
        QueryBuilder<ContactsRecipients, Long> qbContactsRecipients = daoContactsRecipients.queryBuilder();
        QueryBuilder<Contacts, Long> qbContacts = daoContacts.queryBuilder();

        qbContactsRecipients.selectColumns("contact");

        try {
            // select contactsIds from ContactsRecipients where recipient = 'recipientUUID'
            qbContactsRecipients.where().eq("recipient", _recipientUUID);

            //select * from Contacts where abContactId in (select contactsIds)
            qbContacts.where().in("abContactId", qbContactsRecipients);
            preparedQuery = qbContacts.prepare();

            contactsList = daoContacts.query(preparedQuery);

            ABContact abContact;
            for (Contacts contact : contactsList) {
                abContact = new ABContact();
                // Only these display fields are copied from the database row.
                abContact.contactId = contact.abContactId;
                abContact.displayName = contact.abDisplayName;
                abContact.vmailIndicatorState = contact.vmailIndicatorState;
                abContact.blockedState = contact.blockedState;
                // The photo URI is resolved only for contacts flagged as having a photo; the
                // others keep a null photoUri.
                if (contact.hasPhoto)
                    abContact.photoUri = AddressBookUtils.getThumbPhotoUri(contact.abContactId);

                abContactList.add(abContact);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return abContactList;
    }

    /**
     * Column layout for reading the platform contacts provider. The selection has a single
     * placeholder, so one bound value fills the IN list.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    interface LinkedContactQuery {
        Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
        String SELECTION = ContactsContract.Contacts._ID + " IN (?)";
        String SORT_ORDER = ContactsContract.Contacts.DISPLAY_NAME;

        /**
         * The third column depends on the runtime version. Before Honeycomb it repeats _ID, so
         * index PHOTO_URI then reads the id instead of a thumbnail URI.
         */
        String[] PROJECTION = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                VersionUtils.hasHoneycomb() ? ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
                        : ContactsContract.Contacts._ID,};

        /**
         * Indexes into PROJECTION; they must follow its order.
         */
        int ID = 0;
        int DISPLAY_NAME = 1;
        int PHOTO_URI = 2;
    }
}
