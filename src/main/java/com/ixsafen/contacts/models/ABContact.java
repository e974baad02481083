package com.ixsafen.contacts.models;

import com.ixsafen.database.models.Contacts;

/**
 * Represents contact details that needed to display a contact in a list
 * <p/>
 */
public class ABContact {
    public long contactId;
    public String displayName;
    public String photoUri;
    /**
     * Copied from the matching Contacts row by the loader.
     */
    public Contacts.VmailIndicatorState vmailIndicatorState;
    public Contacts.BlockedState blockedState;
}
