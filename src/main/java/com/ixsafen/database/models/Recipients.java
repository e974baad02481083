/*
 * Represents a message recipient address, bound to JSON by Jackson with unknown keys ignored, and
 * to the ORMLite table "recipients" keyed by a string uuid. Recipients built locally derive that
 * uuid from the address type and a salted SHA-256 hash of the address, computed by SimpleCrypto.
 * Some data lives on only one side: status and the parsed avatar node come from JSON but have no
 * column, while the avatar string column is ignored by JSON. getDisplayName joins the stored
 * names, and RecipientDataTypes converts between the JSON string code, the stored ordinal and a
 * readable label.
 */
package com.ixsafen.database.models;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ixsafen.database.dao.impl.RecipientsDaoImpl;
import com.ixsafen.remote.parsing_models.Avatar;
import com.ixsafen.util.security.SimpleCrypto;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = Recipients.TABLE_NAME, daoClass = RecipientsDaoImpl.class)
public class Recipients {

    public static final String UNNAMED_RECIPIENT = "Unnamed recipient";

    public static final String TABLE_NAME = "recipients";

    public static final String ID_FIELD_NAME = "_id";
    public static final String UUID_FIELD_NAME = "uuid";
    public static final String DATA_TYPE_FIELD_NAME = "dataType";
    public static final String DATA_VALUE_FIELD_NAME = "dataValue";
    public static final String DATA_HASH_FIELD_NAME = "dataHash";
    public static final String V_USER_ID_FIELD_NAME = "vUserId";
    public static final String FIRST_NAME_FIELD_NAME = "firstName";
    public static final String LAST_NAME_FIELD_NAME = "lastName";
    public static final String IS_BLOCKED_FIELD_NAME = "isBlocked";
    public static final String AVATAR_FIELD_NAME = "avatar";
    public static final String AVATAR_TIMESTAMP_FIELD_NAME = "avatarTimestamp";
    public static final String SYNC_STATE_FIELD_NAME = "syncState";
    public static final String CONTACT_AVATAR_FIELD_NAME = "contactAvatar";

    /**
     * Neither the key nor generated, so it stays 0 unless set by hand.
     */
    @JsonIgnore
    @DatabaseField(columnName = ID_FIELD_NAME)
    public long id;

    @DatabaseField(columnName = UUID_FIELD_NAME, id = true, index = true)
    public String uuid;

    @JsonProperty("address")
    @DatabaseField(columnName = DATA_VALUE_FIELD_NAME)
    public String dataValue;

    /**
     * Stored as the ordinal, with UnknownType for an integer matching no constant; JSON instead
     * uses the string code through from(String) and toValue().
     */
    @DatabaseField(columnName = DATA_TYPE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UnknownType")
    @JsonProperty("type_id")
    public RecipientDataTypes dataType;

    @JsonProperty("hash")
    @DatabaseField(columnName = DATA_HASH_FIELD_NAME)
    public String dataHash;

    @JsonProperty("user_id")
    @DatabaseField(columnName = V_USER_ID_FIELD_NAME)
    public int vUserId;

    @JsonProperty("first_name")
    @DatabaseField(columnName = FIRST_NAME_FIELD_NAME)
    public String firstName;

    @JsonProperty("last_name")
    @DatabaseField(columnName = LAST_NAME_FIELD_NAME)
    public String lastName;

    /**
     * JSON only; with no column it is not persisted.
     */
    @JsonProperty("status")
    public int status;

    @JsonProperty("is_blocked")
    @DatabaseField(columnName = IS_BLOCKED_FIELD_NAME)
    public boolean isBlocked;

    /**
     * Column only; the JSON "avatar" object goes to avatarNode, which is not persisted.
     */
    @JsonIgnore
    @DatabaseField(columnName = AVATAR_FIELD_NAME)
    public String avatar;

    @JsonProperty("avatar")
    public Avatar avatarNode;

    @DatabaseField(columnName = AVATAR_TIMESTAMP_FIELD_NAME)
    public long avatarTimestamp;

    @DatabaseField(columnName = SYNC_STATE_FIELD_NAME, dataType = DataType.ENUM_INTEGER, unknownEnumName = "UNKNOWN_STATE")
    public CommonEnums.SyncStates syncState;

    /**
     * Boxed so it can stay null when the constructor gets no contact id.
     */
    @DatabaseField(columnName = CONTACT_AVATAR_FIELD_NAME)
    public Long contactAvatar;


    public Recipients() {

    }

    public Recipients(final String uuid) {
        this.uuid = uuid;
    }

    /**
     * dataType must be non-null because the key reads its ordinal, which equals valueInt for every
     * constant, e.g. 2 for EmailType; new recipients start NOT_SYNCED and keep contactAvatar null
     * when contactId is null.
     */
    public Recipients(final String dataValue, final RecipientDataTypes dataType, final Long contactId) {
        this.dataValue = dataValue;
        this.dataType = dataType;
        this.dataHash = SimpleCrypto.saltedSHA256(dataValue);
        // uuid is "<type ordinal>-<hash of the address>"
        this.uuid = this.dataType.ordinal() + "-" + this.dataHash;
        this.syncState = CommonEnums.SyncStates.NOT_SYNCED;
        if (contactId != null) {
            this.contactAvatar = contactId;
        }
    }

    /**
     * Joins the non-empty names with a space: "Ann" and null give "Ann", "Ann" and "Lee" give "Ann
     * Lee", and two empty names give UNNAMED_RECIPIENT.
     */
    public String getDisplayName() {
        final List<String> displayNameParts = new ArrayList<>();

        if (!TextUtils.isEmpty(firstName)) {
            displayNameParts.add(firstName);
        }

        if (!TextUtils.isEmpty(lastName)) {
            displayNameParts.add(lastName);
        }

        return (displayNameParts.size() > 0) ? TextUtils.join(" ", displayNameParts) : UNNAMED_RECIPIENT;
    }

    /**
     * Codes "0" to "3" match the ordinals, so valueInt, the stored integer and from(int) agree;
     * keep them in step when adding constants.
     */
    public enum RecipientDataTypes {
        UnknownType("0"), VmailType("1"), EmailType("2"), PhoneType("3");
        public String value;
        public int valueInt;

        RecipientDataTypes(final String value) {
            this.value = value;
            // parseInt runs when the enum is initialised, so a non-numeric code would make loading
            // the enum fail.
            this.valueInt = Integer.parseInt(value);
        }

        /**
         * Matches the JSON code; null or an unmatched code such as "7" gives UnknownType.
         */
        @JsonCreator
        public static RecipientDataTypes from(final String value) {
            for (final RecipientDataTypes type : RecipientDataTypes.values()) {
                if (TextUtils.equals(type.value, value)) {
                    return type;
                }
            }
            return UnknownType;
        }

        /**
         * Indexes by ordinal, so 3 gives PhoneType, while an out-of-range value prints the trace
         * and gives UnknownType.
         */
        public static RecipientDataTypes from(final int valueInt) {
            try {
                return RecipientDataTypes.values()[valueInt];
            } catch (Exception e) {
                e.printStackTrace();
                return RecipientDataTypes.UnknownType;
            }
        }

        /**
         * Jackson writes this string code, so the readable toString() below does not change the
         * JSON form.
         */
        @JsonValue
        public String toValue() {
            return value;
        }

        /**
         * Readable labels for each constant; no current constant reaches the default branch.
         */
        @Override
        public String toString() {
            switch (this) {
                case UnknownType:
                    return "Unknown recipient type";
                case VmailType:
                    return "Vmail";
                case EmailType:
                    return "Email";
                case PhoneType:
                    return "Phone";
                default:
                    return super.toString();
            }

        }
    }
}
