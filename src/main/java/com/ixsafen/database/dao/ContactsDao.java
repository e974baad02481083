package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.ixsafen.database.models.Contacts;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * DAO for contacts keyed by the long contact id.
 */
public interface ContactsDao extends Dao<Contacts, Long>
{
    Map<Long, Contacts> getContactsMapByContactId();

    int clearBlockedState();

    /**
     * Updates the quick-access flag, data node reference and version of a single contact.
     */
    int updateQuickAccessABFields( final long contactId, final boolean isQuickAccess, final String dataNodeRef, final int version );

    /**
     * Unlike the other methods here, this one throws SQLException to the caller.
     */
    int updateColumnForIds( UpdateBuilder<Contacts, Long> ub, List<Long> contactIds, String columName, Object value ) throws SQLException;

    Contacts insert( long id, String dataNodeRef, String name, boolean isQuickAccess, int version );

    int deleteDetachedContacts();
}
