package com.ixsafen.contacts.models;

import com.ixsafen.database.models.Recipients;

/**
 * Contain the recipient details that we want to show in a list.
 * <p/>
 */
public class RecipientItem {
    public String uuid;
    public String dataValue;
    public Recipients.RecipientDataTypes dataType;
    /**
     * Stored per recipient, apart from the contact's blockedState.
     */
    public boolean isBlocked;
    public String displayName;

    /**
     * Fields are stored as given; no value is checked or derived.
     */
    public RecipientItem(String uuid, String dataValue, Recipients.RecipientDataTypes dataType, boolean isBlocked, String displayName) {
        this.uuid = uuid;
        this.dataValue = dataValue;
        this.dataType = dataType;
        this.isBlocked = isBlocked;
        this.displayName = displayName;
    }
}
