/*
 * Reads and updates Android address-book data through the app context's content resolver, and
 * builds contact photo URIs without querying. Lookups by contact id query the Contacts or Data
 * tables with the id as a bound argument and close their cursor before returning. Photo URIs come
 * either from the plain contact id or from a lookup URI that combines id and lookup key, and they
 * pick the full display photo on ICS and later. Changing the starred flag also fires the app's
 * contacts-change notification so the app's own observers refresh.
 */
package com.ixsafen.helpers;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixsafen.VmailApplication;
import com.ixsafen.util.VersionUtils;

public class AddressBookUtils {
	
	/**
	 * Get contact name from contact id
	 * 
	 * @param contactId
	 * @return
	 */
	public static String getContactDisplayName(long contactId) {
		String[] projection = new String[] {ContactsContract.Contacts.DISPLAY_NAME };
		// The id goes in as a bound argument, and since _ID is the contact's key at most one row
		// matches.
		String selection = ContactsContract.Contacts._ID + " = ? ";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		Cursor c = VmailApplication.getAppContext().getContentResolver().query(
				ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, null);
		int nameCol = c.getColumnIndex(projection[0]);
		String name = "";
		// Walks every row and keeps the last name read, so with no matching contact the empty
		// string set above is returned.
		for (boolean hasItem = c.moveToFirst(); hasItem; hasItem = c.moveToNext()) {
			name = c.getString(nameCol);
		}
		c.close();
		return name;
	}
	
	/**
	 * Get a uri that points to a the contact photo in dimensions of thumb size (api > 11)
	 * 
	 * @param contactId
	 * @return
	 */
	@TargetApi(11)
	public static String getThumbPhotoUri(long contactId) {
		// Appends the photo directory segment to the contact's URI; no query is made, so a URI
		// comes back even for a contact without a photo.
		Uri contactPhotoUri = Uri.withAppendedPath(
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), 
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		return contactPhotoUri.toString();
	}
	
	@TargetApi(11)
	public static String getThumbPhotoUri(long contactId, String lookupKey) {
		// The lookup URI carries both the lookup key and the id, so the contact can be resolved by
		// key as well as by id.
		Uri lookupUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
		Uri contactPhotoUri = Uri.withAppendedPath(
				lookupUri, 
				ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		return contactPhotoUri.toString();
	}
	
	/**
	 * Get a uri that points to the contact's display photo (falls back to the thumb photo before ICS)
	 * 
	 * @param contactId
	 * @return
	 */
	@TargetApi(14)
	public static String getDisplayPhotoUri(long contactId) {
		Uri personUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
		Uri photoUri;
		// Before ICS there is no full-size display photo, so the thumbnail photo directory is used
		// instead.
		if (VersionUtils.hasICS()) {
			photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
		}
		else {
			photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		}
		return photoUri.toString();
	}
	
	/**
	 * Get a uri that points to the contact's display photo using its lookup key
	 * 
	 * @param contactId
	 * @param lookupKey
	 * @return
	 */
	@TargetApi(14)
	public static String getDisplayPhotoUri(long contactId, String lookupKey) {
		// Same version choice as the id-only variant, but appended to the lookup URI rather than
		// the plain contact URI.
		Uri personUri = ContactsContract.Contacts.getLookupUri(contactId, lookupKey);
		Uri photoUri;
		if (VersionUtils.hasICS()) {
			photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
		}
		else {
			photoUri = Uri.withAppendedPath(personUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		}
		return photoUri.toString();
	}
	
	/**
	 * Returns true if the contact has a data row with a photo
	 * 
	 * @param contactId
	 * @return
	 */
	@TargetApi(11)
	public static boolean hasPhoto(long contactId) {
		String[] projection = new String[] { ContactsContract.Data.CONTACT_ID };
		
		// Only Data rows of this contact whose photo column holds a value are returned.
		String selection = ContactsContract.Data.CONTACT_ID + "=? AND ";
		selection += ContactsContract.CommonDataKinds.Photo.PHOTO;
		// The cursor should only return rows where there is a photo, not null
		selection += " IS NOT NULL";
		
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		
		Cursor c = VmailApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
		// Only the row count matters: any matching row means the contact has a photo.
		int cursorSize = c.getCount();
		c.close();
		return cursorSize > 0;
	}
	
	/**
	 * This method queries the contact and return true if it is marked as favorite
	 * 
	 * @param contactId
	 * @return
	 */
	public static boolean isContactStarred(long contactId) {
		String[] projection = new String[] { ContactsContract.CommonDataKinds.Phone.STARRED };
		String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };

		Cursor c = VmailApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
		// Only the first Data row of the contact is read; with no rows the status stays 0 and
		// false is returned.
		c.moveToFirst();
		int starredStatus = 0;
		if (c.getCount() > 0) {
			starredStatus = c.getInt(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));
		}
		c.close();
		return starredStatus > 0;
	}

	/**
	 * Updates the contact's starred state in the address book
	 * 
	 * @param contactId
	 * @param newState
	 * @return
	 */
	public static int updateContactStarredState(long contactId, int newState) {
		ContentValues values = new ContentValues();
		// newState is written unchanged, for example 1 to star and 0 to unstar, into the Contacts
		// row with this _ID.
		values.put(ContactsContract.Contacts.STARRED, newState);

		int rowsAffected = VmailApplication.getAppContext().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "=?" , 
				new String[]{String.valueOf(contactId)});
		
		// Notifies only when a row changed, so an unknown contact id triggers no refresh.
		if (rowsAffected > 0) {
			//Notify vmail that AddressBook has changed
			ChangesNotifier.notifyContactsChange();
		}
		// Number of contact rows updated, 0 when no contact has this id.
		return rowsAffected;
	}
}
