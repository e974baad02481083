/*
 * Maps one address-book contact to a row of the ORMLite table "contacts", read and written through
 * ContactsDaoImpl and keyed by the contact id. Besides the lookup key, version, display name and
 * photo flag, each row carries a blocked state and a vmail indicator state, both stored as the
 * integer ordinal of their enums. A stored integer that matches no constant is read back as
 * NOT_BLOCKED or NOT_VMAIL instead of failing the read.
 */
package com.ixsafen.database.models;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.dao.impl.ContactsDaoImpl;

@DatabaseTable(tableName = Contacts.TABLE_NAME, daoClass = ContactsDaoImpl.class)
public class Contacts {

    public static final String TABLE_NAME = "contacts";

    public static final String AB_CONTACT_ID_FIELD_NAME = "abContactId";
    public static final String AB_CONTACT_VERSION_FIELD_NAME = "abContactVersion";
    public static final String AB_LOOKUP_KEY_FIELD_NAME = "abLookupKey";
    public static final String DISPLAY_NAME_FIELD_NAME = "displayName";
    public static final String HAS_PHOTO_FIELD_NAME = "hasPhoto";
    public static final String BLOCKED_STATE_FIELD_NAME = "blockedState";
    public static final String VMAIL_INDICATOR_STATE_FIELD_NAME = "vmailIndicatorState";

    /**
     * The address-book contact id is the primary key, so saving a second object with the same id
     * targets the same row.
     */
    @DatabaseField(columnName = AB_CONTACT_ID_FIELD_NAME, id = true, index = true)
    public long abContactId;

    @DatabaseField(columnName = AB_LOOKUP_KEY_FIELD_NAME)
    public String abLookupKey;

    @DatabaseField(columnName = AB_CONTACT_VERSION_FIELD_NAME)
    public int abContactVersion;

    @DatabaseField(columnName = DISPLAY_NAME_FIELD_NAME)
    public String abDisplayName;

    @DatabaseField(columnName = HAS_PHOTO_FIELD_NAME)
    public boolean hasPhoto;

    /**
     * ENUM_INTEGER stores the ordinal, so reordering the constants changes the meaning of rows
     * already saved.
     */
    @DatabaseField(columnName = BLOCKED_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "NOT_BLOCKED")
    public BlockedState blockedState;

    @DatabaseField(columnName = VMAIL_INDICATOR_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "NOT_VMAIL")
    public VmailIndicatorState vmailIndicatorState;

    public Contacts() {
    }

    /**
     * Sets only the key; every other field keeps its Java default of null, 0 or false.
     */
    public Contacts(final long abContactId) {
        this.abContactId = abContactId;
    }

    /**
     * Leaves blockedState and vmailIndicatorState null; the parameters also run in a different
     * order from the fields, with the version last.
     */
    public Contacts(final long contactId, final String abLookupKey, final String abDisplayName, final boolean hasPhoto, final int abContactVersion) {
        this.abContactId = contactId;
        this.abLookupKey = abLookupKey;
        this.abDisplayName = abDisplayName;
        this.hasPhoto = hasPhoto;
        this.abContactVersion = abContactVersion;
    }

    /**
     * Each state number equals the constant's ordinal, which is what from(int) and the
     * ENUM_INTEGER column both rely on.
     */
    public enum BlockedState {
        NOT_BLOCKED(0), PARTIALLY_BLOCK(1), BLOCKED(2);

        int state;

        BlockedState(final int state) {
            this.state = state;
        }

        /**
         * Indexes values() by ordinal, so 2 gives BLOCKED, while 3 or -1 land in the catch, print
         * the trace and give NOT_BLOCKED.
         */
        public static BlockedState from(final int state) {
            try {
                return BlockedState.values()[state];
            } catch (Exception e) {
                e.printStackTrace();
                return BlockedState.NOT_BLOCKED;
            }
        }
    }

    public enum VmailIndicatorState {
        NOT_VMAIL(0), SINGLE_VMAIL(1), MULTIPLE_VMAIL(2);

        int state;

        VmailIndicatorState(final int state) {
            this.state = state;
        }

        /**
         * Same ordinal lookup as BlockedState.from: 1 gives SINGLE_VMAIL, and an out-of-range
         * value prints the trace and gives NOT_VMAIL.
         */
        public static VmailIndicatorState from(final int state) {
            try {
                return VmailIndicatorState.values()[state];
            } catch (Exception e) {
                e.printStackTrace();
                return VmailIndicatorState.NOT_VMAIL;
            }
        }
    }

}
