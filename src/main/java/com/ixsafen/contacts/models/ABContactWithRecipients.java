/*
 * Extends the list-display contact with a mutable list of RecipientItem entries for the recipients
 * linked to it. The list starts empty.
 */
package com.ixsafen.contacts.models;

import com.ixsafen.database.models.Contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact and list of recipients associated with it.
 * <p/>
 */
public class ABContactWithRecipients extends ABContact {
    public List<RecipientItem> linkedRecipients;


    /**
     * Sets every inherited display field and starts linkedRecipients empty, so callers can add to
     * it without a null check.
     */
    public ABContactWithRecipients(long contactId, String displayName, String photoUri, Contacts.VmailIndicatorState vmailIndicatorState, Contacts.BlockedState blockedState) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.vmailIndicatorState = vmailIndicatorState;
        this.blockedState = blockedState;
        linkedRecipients = new ArrayList<RecipientItem>();
    }
}
