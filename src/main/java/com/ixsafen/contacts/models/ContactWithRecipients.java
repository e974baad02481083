/*
 * Holds a database contact row, its recipient rows and its starred flag, as produced by the
 * contact details loader.
 */
package com.ixsafen.contacts.models;

import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Recipients;

import java.util.List;

/**
 * Contact and list of recipients associated with it.
 * <p/>
 */
public class ContactWithRecipients {
    public Contacts contact;
    public List<Recipients> recipientsList;
    public boolean isContactStarred;

    /**
     * Stores the given references directly; the recipient list is not copied, so later changes to
     * it show through.
     */
    public ContactWithRecipients(Contacts contact, List<Recipients> recipientsList, boolean isContactStarred) {
        this.contact = contact;
        this.recipientsList = recipientsList;
        this.isContactStarred = isContactStarred;
    }
}
