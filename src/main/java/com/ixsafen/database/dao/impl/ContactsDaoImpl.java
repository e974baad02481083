/*
 * Manages address-book contact rows, which are matched by abContactId in every query and update
 * here. Contacts can be inserted, loaded into a map keyed by abContactId, and updated column by
 * column for a list of ids. Three quick-access fields can be updated together, and the blocked
 * state can be reset on all rows. deleteDetachedContacts removes contacts that no
 * contact-recipient link points to, using a subquery on the link DAO from DatabaseHelper. Failures
 * go to handleSaveToDatabaseException and the method returns zero or null.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ContactsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.helpers.GlobalExceptionHandler;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDaoImpl extends BaseDaoImpl<Contacts, Long> implements ContactsDao {

    public ContactsDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Contacts.class);
    }

    @Override
    public Contacts insert(long contactId, String lookupKey, String abDisplayName, boolean hasPhoto, int abContactVersion) {
        Contacts contact = new Contacts(contactId, lookupKey, abDisplayName, hasPhoto, abContactVersion);
        try {
            this.create(contact);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return contact;
    }

    /**
     * Only the four listed columns are filled in the returned objects, so other fields keep their
     * defaults. Returns null if the failure happens before the map is built.
     */
    @Override
    public Map<Long, Contacts> getContactsMapByContactId() {
        Map<Long, Contacts> result = null;

        String[] columns2Fetch = { "abContactId", "displayName",
                "hasPhoto", "abContactVersion" };

        QueryBuilder<Contacts, Long> qb = this.queryBuilder();
        qb.selectColumns(columns2Fetch);
        CloseableIterator<Contacts> iterator = null;
        try {
            try {
                iterator = qb.iterator();
                // countOf runs a separate COUNT query. Its result is only used as the map's
                // starting capacity.
                int recordsCount = Long.valueOf(this.countOf()).intValue();
                result = new HashMap<Long, Contacts>(recordsCount);
                Contacts contact;
                while (iterator.hasNext()) {
                    contact = iterator.next();
                    result.put(contact.abContactId, contact);
                }
            } finally {
                // The iterator is null when qb.iterator() itself threw.
                if (iterator != null) {
                    iterator.close();
                }
            }
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return result;
    }

    /**
     * Uses one DELETE with a subquery: contacts whose abContactId is not among the distinct
     * contact values in the links table are removed. Returns the number of rows deleted.
     */
    @Override
    public int deleteDetachedContacts() {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        ContactsToRecipientsDao contactsToRecipientsDao = dbHelper.getContactsToRecipientsDao();
        QueryBuilder<ContactsRecipients, Long> qbCr = contactsToRecipientsDao.queryBuilder();
        qbCr.selectColumns("contact");
        qbCr.distinct();
        DeleteBuilder<Contacts, Long> deleteBuilder = deleteBuilder();
        int itemsDeleted = 0;
        try {
            deleteBuilder.where().notIn("abContactId", qbCr);
            itemsDeleted = deleteBuilder.delete();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return itemsDeleted;
    }

    @Override
    public int updateColumnForIds(UpdateBuilder<Contacts, Long> ub, List<Long> ids, String columnName, Object value) {
        int changedRows = 0;
        try {
            ub.updateColumnValue(columnName, value);
            ub.where().in("abContactId", ids);
            changedRows = ub.update();
            ub.reset();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return changedRows;
    }

    /**
     * Writes hasPhoto, displayName and abContactVersion on the row whose id equals abContactId.
     * Returns 0 when no row matches.
     */
    @Override
    public int updateQuickAccessABFields(long abContactId, boolean hasPhoto, String displayName, int abContactVersion) {
        UpdateBuilder<Contacts, Long> ub = this.updateBuilder();
        int changedRows = 0;
        try {
            ub.updateColumnValue("hasPhoto", hasPhoto);
            // SelectArg sends the display name as a bound argument rather than putting the text
            // into the SQL.
            SelectArg displayNameArgs = new SelectArg(displayName);
            ub.updateColumnValue("displayName", displayNameArgs);
            ub.updateColumnValue("abContactVersion", abContactVersion);
            ub.where().idEq(abContactId);
            changedRows = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return changedRows;
    }

    /**
     * There is no where clause, so every contact row is set to NOT_BLOCKED.
     */
    @Override
    public int clearBlockedState() {
        UpdateBuilder<Contacts, Long> ub = this.updateBuilder();
        int changedRows = 0;
        try {
            ub.updateColumnValue("blockedState", Contacts.BlockedState.NOT_BLOCKED);
            changedRows = ub.update();
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return changedRows;

    }
}
