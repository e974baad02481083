/*
 * Declares the ORMLite DAO for Contacts keyed by Long, with a map keyed by contact id,
 * blocked-state and per-column updates, an insert and cleanup.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ixsafen.database.models.Contacts;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public interface ContactsDao extends Dao<Contacts, Long>
{
    Map<Long, Contacts> getContactsMapByContactId();

    int clearBlockedState();

    /**
     * Updates the photo flag, display name and version of a single contact.
     */
    int updateQuickAccessABFields( final long abContactId, final boolean hasPhoto, final String displayName, final int abContactVersion );

    /**
     * Takes an UpdateBuilder from the caller and, unlike the other added methods, declares
     * SQLException, so callers must handle it.
     */
    int updateColumnForIds( UpdateBuilder<Contacts, Long> ub, List<Long> contactIds, String columnName, Object value ) throws SQLException;

    Contacts insert( long contactId, String lookupKey, String abDisplayName, boolean hasPhoto, int abContactVersion );

    int deleteDetachedContacts();
}
