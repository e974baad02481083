/*
 * Declares the ORMLite DAO for ContactsRecipients link rows keyed by Long. It has two addRelation
 * overloads (ids, or entities), a map filtered by recipient data types, and a delete that takes
 * existing contact ids.
 */
package com.ixsafen.database.dao;

import com.j256.ormlite.dao.Dao;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;

import java.util.List;
import java.util.Map;

public interface ContactsToRecipientsDao extends Dao<ContactsRecipients, Long>
{

    ContactsRecipients addRelation( long contactId, String recipientUUID );

    ContactsRecipients addRelation( Contacts contact, Recipients recipient );

    Map<String, ContactsRecipients> getRelationsByUniqueKeyForRecipientTypes( Recipients.RecipientDataTypes... dataTypes );

    int deleteRelationsForNotConfirmedRecipients( List<Long> existingContactIds );

}
