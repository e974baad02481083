/*
 * Manages the links between address-book contacts and recipients. addRelation writes through
 * createOrUpdate, and its overloads take either entities or raw ids.
 * getRelationsByUniqueKeyForRecipientTypes joins the links with recipients of the given data types
 * and keys them by getUniqueRelationKey. deleteRelationsForNotConfirmedRecipients prunes
 * unconfirmed links in two passes over ContactsRecipientsView, and it deletes a vmail link only
 * when no non-vmail recipient of the same vmail user is linked to the same contact. Only
 * addRelation reports failures to GlobalExceptionHandler; the other two methods print the stack
 * trace.
 */
package com.ixsafen.database.dao.impl;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.helpers.GlobalExceptionHandler;
import com.ixsafen.util.Logger;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsRecipientsDaoImpl extends BaseDaoImpl<ContactsRecipients, Long> implements ContactsToRecipientsDao {
    public ContactsRecipientsDaoImpl(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ContactsRecipients.class);
    }

    @Override
    public ContactsRecipients addRelation(Contacts contact, Recipients recipient) {
        ContactsRecipients relation = new ContactsRecipients(contact, recipient);
        try {
            this.createOrUpdate(relation);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return relation;
    }

    /**
     * Builds stub Contacts and Recipients that carry only their ids, which is all the link row
     * stores.
     */
    @Override
    public ContactsRecipients addRelation(long contactId, String recipientUUID) {
        Contacts contact = new Contacts();
        contact.abContactId = contactId;
        Recipients recipient = new Recipients();
        recipient.uuid = recipientUUID;
        ContactsRecipients relation = new ContactsRecipients(contact, recipient);
        try {
            this.createOrUpdate(relation);
        } catch (SQLException e) {
            GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        }

        return relation;
    }

    @Override
    public Map<String, ContactsRecipients> getRelationsByUniqueKeyForRecipientTypes(Recipients.RecipientDataTypes... recipientType) {
        Map<String, ContactsRecipients> result = new HashMap<String, ContactsRecipients>();
        QueryBuilder<Recipients, String> qbRecipients = DatabaseHelper.getInstance().getRecipientsDao().queryBuilder();
        QueryBuilder<ContactsRecipients, Long> qbCr = this.queryBuilder();
        try {
            // The cast passes the varargs array on as the list of values for the in clause.
            qbRecipients.where().in("dataType", (Object[])recipientType);
            List<ContactsRecipients> crList = qbCr.join(qbRecipients).query();
            for (ContactsRecipients crItem: crList) {
                // A later link with the same unique key overwrites the earlier one.
                result.put(crItem.getUniqueRelationKey(), crItem);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The first pass goes over every view row whose relationId is not confirmed. It deletes
     * non-vmail links at once and collects vUserIds for the second pass, while unconfirmed vmail
     * links wait for that pass. Returns the total number of rows deleted by both passes.
     */
    @Override
    public int deleteRelationsForNotConfirmedRecipients(List<Long> confirmedIdsList) {
        long start = System.currentTimeMillis();
        int rowsDeleted = 0;
        QueryBuilder<ContactsRecipientsView, Long> qbCR = DatabaseHelper.getInstance().getContactRecipientViewDao()
                .queryBuilder();

        try {
            qbCR.selectColumns(ContactsRecipientsView.COLUMNS_FOR_RELATION_DELETION);
            qbCR.where().notIn("relationId", confirmedIdsList);
            List<ContactsRecipientsView> matchedItems = qbCR.query();
            List<Integer> vUserIds = new ArrayList<>();

            for (ContactsRecipientsView matchedItem: matchedItems) {
                // Only positive vUserIds are collected.
                if (matchedItem.vUserId > 0) {
                    vUserIds.add(matchedItem.vUserId);
                }

                if (matchedItem.recipientDataType != Recipients.RecipientDataTypes.VmailType) {
                    rowsDeleted += this.deleteById(matchedItem.relationId);
                }
            }

            // The builder is reset so the second query does not carry over the first one's where
            // clause.
            qbCR.reset();
            /*
             * Fetch all relations of the collected vmail users, in order to find contacts that also
             * have non-vmail recipients for the same vmail user
             */
            qbCR.selectColumns(ContactsRecipientsView.COLUMNS_FOR_RELATION_DELETION);
            // This pass reads all links of the collected vmail users, whether they are confirmed
            // or not.
            qbCR.where().in("vUserId", vUserIds);
            matchedItems = qbCR.query();
            Map<String, Long> vmailContactWithNonVmailRecipients = new HashMap<>();
            for (ContactsRecipientsView matchedItem: matchedItems) {
                // Track same vmail-only recipients for contact
                String contactVUserIdKey = String.valueOf(matchedItem.abContactId) + " : " + String.valueOf(matchedItem.vUserId);
                if (matchedItem.recipientDataType == Recipients.RecipientDataTypes.VmailType) {
                    Long relationId = vmailContactWithNonVmailRecipients.get(contactVUserIdKey);
                    // Once a key holds the marker, it keeps it. Otherwise the latest vmail
                    // relationId replaces the earlier one, so only one vmail link per key can be
                    // deleted. For example, contact 5 with vUser 9 and links 100 (vmail) and 101
                    // (phone) ends up marked and nothing is deleted, while link 100 alone would be
                    // deleted.
                    if (relationId == null || relationId != -273) {
                        vmailContactWithNonVmailRecipients.put(contactVUserIdKey, matchedItem.relationId);
                    }
                } else {
                    // -273 marks keys that also have a non-vmail recipient
                    vmailContactWithNonVmailRecipients.put(contactVUserIdKey, -273L);
                }
            }
            // Remove contactId-vUserId relations, which user contacts have other non-vmail recipients
            vmailContactWithNonVmailRecipients.values().removeAll(Collections.singleton(-273L));
            // Remaining relations belong to contact-vmail user pairs without non-vmail recipients
            rowsDeleted += this.deleteIds(vmailContactWithNonVmailRecipients.values());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The time in milliseconds is logged, including when a SQLException stopped the work
        // early.
        long end = System.currentTimeMillis();
        Logger.i("Deletion of not confirmed contacts-recipients relations took " + (end - start));

        return rowsDeleted;
    }
}
