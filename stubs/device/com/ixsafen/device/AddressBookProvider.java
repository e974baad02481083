/*
 * Stand-in for the device's address book: the ContactsContract provider (authority
 * com.android.contacts) that Robolectric does not have. Host registers it as the device would, and
 * the app's code queries it unchanged. A small working provider over an in-memory database, written
 * from the app's own queries only:
 *   Contacts.CONTENT_URI (_id, lookup, display_name, starred, in_visible_group, photo_thumb_uri),
 *   its filter URI (contacts/filter/<name>), update of the starred flag;
 *   Data.CONTENT_URI: one row per email or phone with the contact's columns and raw-contact version;
 *   contacts/<id>/photo: the photo bytes (Photo.PHOTO), which openContactPhotoInputStream reads.
 * A run gives it its contacts through addContact, addEmail, addPhone, setPhoto, star and deleteContact;
 * each change raises the contact's version and notifies observers, as the device does.
 */
package com.ixsafen.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class AddressBookProvider extends ContentProvider {

    private static final int CONTACTS = 1;
    private static final int CONTACT = 2;
    private static final int CONTACT_PHOTO = 3;
    private static final int CONTACTS_FILTER = 4;
    private static final int DATA = 5;

    private final UriMatcher _matcher = new UriMatcher(UriMatcher.NO_MATCH);
    private SQLiteDatabase _db;

    @Override
    public boolean onCreate() {
        String authority = ContactsContract.AUTHORITY;
        _matcher.addURI(authority, "contacts", CONTACTS);
        _matcher.addURI(authority, "contacts/#", CONTACT);
        _matcher.addURI(authority, "contacts/#/photo", CONTACT_PHOTO);
        _matcher.addURI(authority, "contacts/filter/*", CONTACTS_FILTER);
        _matcher.addURI(authority, "data", DATA);
        _db = SQLiteDatabase.create(null);
        _db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " starred INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1, photo_thumb_uri TEXT,"
                + " version INTEGER DEFAULT 1, photo BLOB)");
        _db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT)");
        _db.execSQL("CREATE VIEW data_view AS SELECT d._id AS _id, d.contact_id AS contact_id, d.mimetype AS mimetype,"
                + " d.data1 AS data1, c.lookup AS lookup, c.display_name AS display_name, c.starred AS starred,"
                + " c.in_visible_group AS in_visible_group, c.photo_thumb_uri AS photo_thumb_uri, c.version AS version"
                + " FROM data d JOIN contacts c ON c._id = d.contact_id");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // LOCALIZED is a collation of Android's own SQLite build; names here sort without case.
        String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "COLLATE NOCASE");
        Cursor cursor;
        switch (_matcher.match(uri)) {
            case CONTACTS:
                cursor = _db.query("contacts", projection, selection, selectionArgs, null, null, order);
                break;
            case CONTACT:
                cursor = _db.query("contacts", projection, where("_id=" + ContentUris.parseId(uri), selection),
                        selectionArgs, null, null, order);
                break;
            case CONTACTS_FILTER:
                String name = uri.getLastPathSegment();
                cursor = _db.query("contacts", projection,
                        where("(display_name LIKE ? OR display_name LIKE ?)", selection),
                        args(new String[]{name + "%", "% " + name + "%"}, selectionArgs), null, null, order);
                break;
            case CONTACT_PHOTO:
                cursor = _db.rawQuery("SELECT photo AS " + ContactsContract.CommonDataKinds.Photo.PHOTO
                        + " FROM contacts WHERE photo IS NOT NULL AND _id=?", new String[]{uri.getPathSegments().get(1)});
                break;
            case DATA:
                cursor = _db.query("data_view", projection, selection, selectionArgs, null, null, order);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.AUTHORITY_URI);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (_matcher.match(uri) != CONTACTS || values.size() != 1 || !values.containsKey(ContactsContract.Contacts.STARRED)) {
            throw new UnsupportedOperationException("Only the starred flag of contacts is updated here: " + uri);
        }
        int rows = _db.update("contacts", values, selection, selectionArgs);
        _db.execSQL("UPDATE contacts SET version = version + 1 WHERE " + selection, selectionArgs);
        notifyChange();
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The app does not write contacts: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The app does not delete contacts: " + uri);
    }

    // ---------------------------------------------------------------------------------------------
    // What a run puts in the address book

    /** Adds a visible contact with the given name and returns its id. */
    public long addContact(String displayName) {
        ContentValues values = new ContentValues();
        values.put("display_name", displayName);
        long id = _db.insert("contacts", null, values);
        values.clear();
        values.put("lookup", "0r" + id + "-" + Integer.toHexString(displayName.hashCode()));
        _db.update("contacts", values, "_id=" + id, null);
        notifyChange();
        return id;
    }

    public void addEmail(long contactId, String address) {
        addData(contactId, Email.CONTENT_ITEM_TYPE, address);
    }

    public void addPhone(long contactId, String number) {
        addData(contactId, Phone.CONTENT_ITEM_TYPE, number);
    }

    /** Gives the contact a photo; its thumbnail URI then points at contacts/<id>/photo. */
    public void setPhoto(long contactId, byte[] photo) {
        ContentValues values = new ContentValues();
        values.put("photo", photo);
        values.put("photo_thumb_uri", Uri.withAppendedPath(ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contactId), ContactsContract.Contacts.Photo.CONTENT_DIRECTORY).toString());
        changed(contactId, values);
    }

    /** Marks the contact as a favourite, as starring it in the device's contacts app does. */
    public void star(long contactId) {
        ContentValues values = new ContentValues();
        values.put("starred", 1);
        changed(contactId, values);
    }

    /** Removes the contact and its data rows, as deleting it in the device's contacts app does. */
    public void deleteContact(long contactId) {
        _db.delete("data", "contact_id=" + contactId, null);
        _db.delete("contacts", "_id=" + contactId, null);
        notifyChange();
    }

    /** The starred flag as the address book holds it. */
    public boolean isStarred(long contactId) {
        try (Cursor c = _db.rawQuery("SELECT starred FROM contacts WHERE _id=" + contactId, null)) {
            return c.moveToFirst() && c.getInt(0) == 1;
        }
    }

    private void addData(long contactId, String mimeType, String value) {
        ContentValues values = new ContentValues();
        values.put("contact_id", contactId);
        values.put("mimetype", mimeType);
        values.put("data1", value);
        _db.insert("data", null, values);
        changed(contactId, new ContentValues());
    }

    private void changed(long contactId, ContentValues values) {
        if (values.size() > 0) {
            _db.update("contacts", values, "_id=" + contactId, null);
        }
        _db.execSQL("UPDATE contacts SET version = version + 1 WHERE _id=" + contactId);
        notifyChange();
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ContactsContract.AUTHORITY_URI, null);
    }

    private static String where(String condition, String selection) {
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    private static String[] args(String[] first, String[] rest) {
        if (rest == null) {
            return first;
        }
        String[] all = new String[first.length + rest.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(rest, 0, all, first.length, rest.length);
        return all;
    }
}
