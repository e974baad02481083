/*
 * Declares the ORMLite DAO for Recipients keyed by a String UUID. It adds UUID-keyed maps, lookups
 * by UUID list or chat, blocked-state and avatar updates, an insert, cleanup of detached rows, and
 * a method that applies a remote recipient to a local one.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Recipients;

import java.util.List;
import java.util.Map;

public interface RecipientsDao extends Dao<Recipients, String>
{

    Map<String, Recipients> getRecipientsMapByUUID();

    int updateContactAvatarsForRecipient( String recipientUUID, Long contactId );

    int clearBlockedState();

    List<Recipients> getRecipientsByUUID( List<String> recipientUUIDs );

    List<Recipients> getRecipientsForChat( Chats parentChat );

    int deleteDetachedRecipients();

    /**
     * abContactId may be null for a recipient that has no contact.
     */
    Recipients insert( String dataValue, Recipients.RecipientDataTypes dataType, Long abContactId );

    Map<String, Map<String, String>> getRecipientsUUIDsMap();

    boolean updateLocalRecipientWithRemote( Recipients local, Recipients remote );

    Map<Integer, String> getVmailTypeRecipientByVmailId();
}
