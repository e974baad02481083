/*
 * Keeps the app's local contacts, recipients and contact-recipient relations in step with the
 * device address book and with recipient data from the remote side. syncLocalAddressBook walks the
 * email and phone rows of the cursor built by getEmailsPhonesCursor. It inserts or updates
 * Contacts, Recipients and relations through maps loaded up front, then prunes unconfirmed
 * relations and refreshes avatars, parent chats and cached photos. attachVmailRecipientsToContacts
 * links vmail-type recipients to contacts through the contact-recipients view, and
 * createOrUpdateRecipientsWithRemote merges a map of remote recipients into the recipients table.
 * updateAllContactsStates derives per-contact blocked and vmail indicator states from the same
 * view, and getRecipientsQuery serialises the recipient uuid map to JSON.
 */
package com.ixsafen.helpers;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ixsafen.VmailApplication;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.dao.ContactsDao;
import com.ixsafen.database.dao.ContactsToRecipientsDao;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.ContactsRecipients;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.remote.utils.ProgressUpdater;
import com.ixsafen.util.ContentProviderUtils;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.VersionUtils;
import com.ixsafen.util.benchmark.ExecutionTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

/**
 * Holds only static methods and no static fields; each method fetches its DAOs from DatabaseHelper
 * on every call, so nothing is shared between calls except the database itself.
 */
public class ContactsMapper {
    /**
     * Runs the whole address-book sync on the calling thread; progressUpdater may be null. Any
     * exception thrown inside the batch is caught and printed, and the steps after the try still
     * run, so the synced flag is set and change notifications fire whether or not the batch
     * finished.
     */
    public static void syncLocalAddressBook(final ProgressUpdater progressUpdater) {
        long start = System.currentTimeMillis();
        Context context = VmailApplication.getAppContext();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // The cursor is opened before the try and closed in its finally block, so it is closed
        // whether the batch returns or throws.
        final Cursor contactsCursor = getEmailsPhonesCursor();
        // This counts data rows, not contacts: a contact with two emails and one phone contributes
        // three rows. It is the progress total and the count written to the timing log.
        final int totalContactData = contactsCursor.getCount();
        final ContactsDao contactsDao = dbHelper.getContactsDao();
        final RecipientsDao recipientsDao = dbHelper.getRecipientsDao();
        final ContactsToRecipientsDao contactsToRecipientsDao = dbHelper.getContactsToRecipientsDao();
        // confirmedRelations collects the id of every relation met in this run.
        // updatedContactsList collects the ids of contacts that were inserted or changed, and
        // drives the avatar, parent-chat and image-cache steps after the loop.
        final List<Long> confirmedRelations = new ArrayList<>();
        final List<Long> updatedContactsList = new ArrayList<>();
        try {
            // All inserts, updates and deletions of the sync run inside a single ORMLite batch on
            // the contacts DAO.
            contactsDao.callBatchTasks(new Callable<Object>() {
                    @Override
                    public Object call() throws Exception {
                        // Caching contacts, recipients and current contact recipients.
                        long cacheLoadingStart = System.currentTimeMillis();
                        // The loop looks contacts, recipients and relations up in these maps
                        // instead of querying per row, and new rows are put back into them so
                        // later cursor rows of the same contact or value find them. Relations are
                        // loaded only for email and phone recipient types.
                        Map<Long, Contacts> contactsMap = contactsDao.getContactsMapByContactId();
                        Map<String, Recipients> recipientsMap = recipientsDao.getRecipientsMapByUUID();
                        Map<String, ContactsRecipients> contactRecipientRelationsMap = contactsToRecipientsDao.getRelationsByUniqueKeyForRecipientTypes(Recipients.RecipientDataTypes.EmailType, Recipients.RecipientDataTypes.PhoneType);
                        long cacheLoadingMeasuredTime = System.currentTimeMillis();
                        // The logged count adds contacts and recipients only; relations are not
                        // included.
                        Logger.i("Cache data loading took ", String.valueOf(cacheLoadingMeasuredTime - cacheLoadingStart) + " Count: " + (contactsMap.size() + recipientsMap.size()));

                        int progress = 0;
                        //Android versions wrapper
                        final boolean hasHoneycomb = VersionUtils.hasHoneycomb();
                        // Both branches of the ternary yield the same column, Email.DATA.
                        final String emailColName = hasHoneycomb ? ContactsContract.CommonDataKinds.Email.DATA : ContactsContract.CommonDataKinds.Email.DATA;
                        final String lookupUriColName = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY;
                        final String contactIdColName = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
                        final String contactDisplayNameColName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
                        final String phoneColName = ContactsContract.CommonDataKinds.Phone.NUMBER;
                        final String versionColName = ContactsContract.RawContacts.VERSION;
                        final String mimetypeColName = ContactsContract.Contacts.Data.MIMETYPE;
                        // On Honeycomb and later the thumbnail URI column is read; earlier
                        // versions read the contact _ID instead, which the photo step below turns
                        // into a string.
                        final String photoThumbUriCol = hasHoneycomb ? ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts._ID;

                        // Indexes are resolved once by name, so every column named here must stay
                        // in the projection of getEmailsPhonesCursor; getColumnIndex returns -1
                        // for a column that is absent.
                        final int lookupKeyColIndex = contactsCursor.getColumnIndex(lookupUriColName);
                        final int contactIdColIndex = contactsCursor.getColumnIndex(contactIdColName);
                        final int displayNameColIndex = contactsCursor.getColumnIndex(contactDisplayNameColName);
                        final int emailColIndex = contactsCursor.getColumnIndex(emailColName);
                        final int phoneColIndex = contactsCursor.getColumnIndex(phoneColName);
                        final int versionColIndex = contactsCursor.getColumnIndex(versionColName);
                        final int mimeTypeColIndex = contactsCursor.getColumnIndex(mimetypeColName);
                        final int photoColIndex = contactsCursor.getColumnIndex(photoThumbUriCol);

                        String lookupUri;
                        String displayName;
                        long contactId;
                        // This and recipientDataType live outside the loop, so a row whose
                        // mimetype matches neither branch would reuse the previous row's value;
                        // the query of getEmailsPhonesCursor only returns email and phone rows,
                        // which keeps every row on one of the two branches.
                        String recipientEmailOrPhone = null;
                        Recipients.RecipientDataTypes recipientDataType = Recipients.RecipientDataTypes.UnknownType;
                        String recipientPhotoUri;
                        String mimeTypeString;
                        String recipientUUID;
                        String contactRecipientUUID;
                        boolean contactHasPhoto = false;
                        boolean isContactUpdateNeeded;

                        // Each row is one email or phone data item, and rows arrive ordered by
                        // contact id, so the rows of one contact are adjacent.
                        while (contactsCursor.moveToNext()) {
                            isContactUpdateNeeded = false;
                            lookupUri = contactsCursor.getString(lookupKeyColIndex);
                            contactId = contactsCursor.getLong(contactIdColIndex);
                            displayName = contactsCursor.getString(displayNameColIndex);
                            mimeTypeString = contactsCursor.getString(mimeTypeColIndex);
                            // The version comes from the RawContacts.VERSION column of the data
                            // row and is compared with the stored one to detect edits.
                            int c_version = contactsCursor.getInt(versionColIndex);

                            if (TextUtils.equals(mimeTypeString, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                                recipientEmailOrPhone = contactsCursor.getString(emailColIndex);
                                recipientDataType = Recipients.RecipientDataTypes.EmailType;
                            } else if (TextUtils.equals(mimeTypeString, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                                // Phone values are passed through PhoneNumberUtils.cleanNumber, so
                                // the recipient UUID below is built from the cleaned form and not
                                // the raw one.
                                recipientEmailOrPhone = PhoneNumberUtils.cleanNumber(contactsCursor.getString(phoneColIndex));
                                recipientDataType = Recipients.RecipientDataTypes.PhoneType;
                            }

                            // Before Honeycomb the value is the contact _ID as text, for example
                            // 42 becomes "42", which is never empty, so contactHasPhoto is always
                            // true on those versions.
                            if (hasHoneycomb)
                                recipientPhotoUri = contactsCursor.getString(photoColIndex);
                            else
                                recipientPhotoUri = String.valueOf(contactsCursor.getLong(photoColIndex));

                            // Drives both the hasPhoto column and whether a new recipient below
                            // gets this contact id as its avatar source.
                            contactHasPhoto = !TextUtils.isEmpty(recipientPhotoUri);

                            //Checking contact by id in the contacts Map.
                            Contacts currentContact = contactsMap.get(contactId);
                            // A contact seen for the first time is inserted with all address-book
                            // fields and counted as updated, so its avatar, parent chats and
                            // cached photos are refreshed after the loop.
                            if (currentContact == null) {
                                currentContact = contactsDao.insert(contactId, lookupUri, displayName, contactHasPhoto, c_version);
                                //Putting into cache for relations checking.
                                contactsMap.put(currentContact.abContactId, currentContact);
                                updatedContactsList.add(currentContact.abContactId);
                            } else {
                                //Contact exists in local book. Checking for updates.
                                //Checking version of contact.
                                if (c_version > currentContact.abContactVersion) {
                                    // The cached object is changed in place, so a later row of the
                                    // same contact re-adds it to updatedContactsList only if that
                                    // row has a higher version, a different photo state or a
                                    // different name.
                                    isContactUpdateNeeded = true;
                                    currentContact.abContactVersion = c_version;
                                    Logger.i("Contact with name " + displayName + " Changed");
                                }
                                //Checking photo
                                if (contactHasPhoto != currentContact.hasPhoto) {
                                    currentContact.hasPhoto = contactHasPhoto;
                                    isContactUpdateNeeded = true;
                                }
                                //Checking for display name
                                if (!TextUtils.equals(currentContact.abDisplayName, displayName)) {
                                    currentContact.abDisplayName = displayName;
                                    isContactUpdateNeeded = true;
                                }
                                //If needed update contact .
                                if (isContactUpdateNeeded) {
                                    // The lookup key is written only on insert; for an existing
                                    // contact only the photo flag, display name and version are
                                    // written.
                                    contactsDao.updateQuickAccessABFields(contactId, contactHasPhoto, displayName, c_version);
                                    updatedContactsList.add(currentContact.abContactId);
                                }
                            }

                            // The UUID depends on the data type and the value only, so the same
                            // email under two contacts maps to one recipient with two relations.
                            recipientUUID = RecipientsManager.createRecipientUUID(recipientDataType, recipientEmailOrPhone);
                            Recipients currentRecipient = recipientsMap.get(recipientUUID);

                            // A new recipient gets this contact id as its avatar source only when
                            // the contact has a photo, and null otherwise. Existing recipients
                            // keep their avatar source here;
                            // updateRecipientContactAvatarsForContacts adjusts it after the loop.
                            if (currentRecipient == null) {
                               if(contactHasPhoto){
                                   currentRecipient = recipientsDao.insert(recipientEmailOrPhone, recipientDataType, contactId);
                               }else{
                                   currentRecipient = recipientsDao.insert(recipientEmailOrPhone, recipientDataType, null);
                               }
                               recipientsMap.put(currentRecipient.uuid, currentRecipient);

                           }
                           // The relation key is the contact id followed directly by the recipient
                           // uuid, the form getUniqueRelationKey gives the map's keys, so any change
                           // to getUniqueRelationKey must be mirrored here and in
                           // attachVmailRecipientsToContacts.
                           ContactsRecipients contactRecipientRelation = contactRecipientRelationsMap.get(currentContact.abContactId + currentRecipient.uuid);
                           // A miss means no relation exists yet for this pair: contact 42 with
                           // recipient uuid u1 is looked up under the key 42u1, and the new
                           // relation is cached so a repeated row for the same pair does not add
                           // it twice.
                           if(contactRecipientRelation == null){
                               contactRecipientRelation = contactsToRecipientsDao.addRelation(currentContact, currentRecipient);
                               contactRecipientRelationsMap.put(contactRecipientRelation.getUniqueRelationKey(), contactRecipientRelation);
                               // Both new and existing relations are recorded; any relation not
                               // listed here when the loop ends is deleted by
                               // deleteRelationsForNotConfirmedRecipients.
                               confirmedRelations.add(contactRecipientRelation.id);
                           }else{
                               confirmedRelations.add(contactRecipientRelation.id);
                           }

                            // progress counts cursor rows, so it ends equal to totalContactData
                            // once the loop has run over all rows.
                            if(progressUpdater != null)
                                progressUpdater.updateProgress(++progress, totalContactData);
                        }
                        // The relation cleanup runs first, so the detached-recipient and
                        // detached-contact deletions that follow act on the pruned relation table.
                        contactsToRecipientsDao.deleteRelationsForNotConfirmedRecipients(confirmedRelations);
                        recipientsDao.deleteDetachedRecipients();
                        contactsDao.deleteDetachedContacts();

                        // Avatar sources and parent chats are refreshed only for the contacts
                        // gathered in updatedContactsList, not for the whole book.
                        updateRecipientContactAvatarsForContacts(updatedContactsList);
                        ChatsCollapser.createOrUpdateParentChatsForContacts(updatedContactsList);
                        // Evicting cached photos of updated contacts.
                        MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                        // Both the display and thumbnail photo URIs of each updated contact are
                        // evicted from the image loader's memory cache, so the next load reads the
                        // current photo.
                        for (Long contactsId : updatedContactsList){
                            MemoryCacheUtils.removeFromCache(AddressBookUtils.getDisplayPhotoUri(contactsId), memoryCache);
                            MemoryCacheUtils.removeFromCache(AddressBookUtils.getThumbPhotoUri(contactsId), memoryCache);
                        }
                        return null;
                    }
                }
            );
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            contactsCursor.close();
        }
        long end = System.currentTimeMillis();
        Logger.i("Local AddressBook syncing took ", String.valueOf(end - start) + " Contacts count: " + totalContactData);
        // Parent chats are rebuilt for all chats after the batch, in addition to the per-contact
        // update done inside it.
        ChatsCollapser.createOrUpdateAllParents();
        PreferencesUtil.setContactsSyncedWithLocal(true);
        ChangesNotifier.notifyRecipientsChange();
        ChangesNotifier.notifyChatsChange();
        ContentProviderUtils.notifyChangeForUri(VmailContentProvider.CONTACTS_URI);
    }

    /**
     * Queries the contacts Data table for email and phone rows whose display name is not empty and
     * whose contact is in a visible group, sorted by contact id. The caller owns the returned
     * cursor and must close it.
     */
    public static Cursor getEmailsPhonesCursor() {
        Context context = VmailApplication.getAppContext();

        //Android versions wrapper
        final boolean hasHoneycomb = VersionUtils.hasHoneycomb();
        final String emailColName = hasHoneycomb ? ContactsContract.CommonDataKinds.Email.DATA : ContactsContract.CommonDataKinds.Email.DATA;
        final String lookupUriColName = ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY;
        final String contactIdColName = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        final String contactDisplayNameColName = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
        final String phoneColName = ContactsContract.CommonDataKinds.Phone.NUMBER;
        final String mimetypeColName = ContactsContract.Contacts.Data.MIMETYPE;
        final String photoThumbUriCol = hasHoneycomb ? ContactsContract.CommonDataKinds.Photo.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts._ID;

        // Column order here does not matter, since readers look indexes up by name; the VERSION
        // column is what syncLocalAddressBook uses to detect edited contacts.
        String[] projection = {
                lookupUriColName,
                contactIdColName,
                contactDisplayNameColName,
                emailColName,
                phoneColName,
                mimetypeColName,
                photoThumbUriCol,
                ContactsContract.RawContacts.VERSION
        };

        // Both ternaries here pick the same column on every version. In SQL a NULL display name
        // also fails the <> '' test, so rows with no name are excluded as well as rows with an
        // empty one.
        String dataDisplayNotEmpty = (hasHoneycomb ? ContactsContract.Data.DISPLAY_NAME : ContactsContract.Data.DISPLAY_NAME) + "<>''";
        String dataInVisibleGroup = (hasHoneycomb ? ContactsContract.Data.IN_VISIBLE_GROUP : ContactsContract.Data.IN_VISIBLE_GROUP) + "=1";

        // The two placeholders are bound in order to the email and phone mimetypes in
        // selectionArgs, so only those two row kinds are returned.
        String selectionString = dataDisplayNotEmpty + " AND " + dataInVisibleGroup + " AND (" + ContactsContract.Contacts.Data.MIMETYPE + "=? OR " + ContactsContract.Contacts.Data.MIMETYPE + "=?)";
        String[] selectionArgs = {
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        // Sorting by CONTACT_ID keeps the rows of each contact together for the sync loop.
        Cursor c = context.getContentResolver().query(
                ContactsContract.Data.CONTENT_URI,
                projection,
                selectionString,
                selectionArgs,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
        return c;
    }

    /**
     * Serialises the map of recipient UUID data with Jackson and returns the JSON text, or null if
     * serialisation fails; an empty map yields "{}".
     */
    public static String getRecipientsQuery(){
        ExecutionTracker executionTracker = new ExecutionTracker();
        executionTracker.start();
        RecipientsDao recipientsDao = DatabaseHelper.getInstance().getRecipientsDao();
        Map<String, Map<String, String>> recipientsIdsMap = recipientsDao.getRecipientsUUIDsMap();
        ObjectMapper mapper = new ObjectMapper();
        String jsonRecipients = "";
        try {
            jsonRecipients = mapper.writeValueAsString(recipientsIdsMap);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
        // The timing is logged only on success, since the failure path returns first.
        executionTracker.logForTagAndResetInner("Recipients hash preparation took");
        return jsonRecipients;
    }

    /**
     * For each row of the contact-recipients view, finds the vmail recipient UUID for the row's
     * vmail user id. If that contact has no relation to it yet, the method adds one and sets the
     * recipient's contact avatar to that contact. It then deletes detached recipients and
     * contacts, all inside one batch; exceptions are printed and not rethrown.
     */
    public static void attachVmailRecipientsToContacts(){
        ExecutionTracker executionTracker = new ExecutionTracker();
        executionTracker.start();
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final RecipientsDao recipientsDao = dbHelper.getRecipientsDao();
        final ContactsToRecipientsDao contactsRecipientsDao = dbHelper.getContactsToRecipientsDao();
        final ContactsDao contactsDao = dbHelper.getContactsDao();
        // Maps a vmail user id to the UUID of the vmail-type recipient for that user.
        final Map<Integer, String> vmailRecipientsByVmailId = recipientsDao.getVmailTypeRecipientByVmailId();
        // Only vmail-type relations are loaded, keyed the same way as in the sync loop, and new
        // relations are put back so a repeated contact and user pair is not linked twice.
        final Map<String, ContactsRecipients> contactsRecipientsMap = contactsRecipientsDao.getRelationsByUniqueKeyForRecipientTypes(Recipients.RecipientDataTypes.VmailType);
        // The view is queried with the mapping columns and selection defined on
        // ContactsRecipientsView and sorted by vUserId; the cursor is closed in the finally block
        // below.
        final Cursor vmailContactsCursor = VmailApplication.getAppContext().getContentResolver().query(VmailContentProvider.CONTACT_RECIPIENTS_VIEW, ContactsRecipientsView.COLUMNS_FOR_MAPPING, ContactsRecipientsView.SELECTION_VMAIL_RECIPIENT_ATTACHMENT, null, "vUserId");
        try {
            contactsRecipientsDao.callBatchTasks(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // These literal names must match columns present in
                    // ContactsRecipientsView.COLUMNS_FOR_MAPPING; getColumnIndex returns -1 for
                    // any that are missing.
                    int vUserColIndex = vmailContactsCursor.getColumnIndex("vUserId");
                    int contactColIndex = vmailContactsCursor.getColumnIndex("_id");
                    int contactHasPhotoIndex = vmailContactsCursor.getColumnIndex("hasPhoto");
                    int recipientContactAvatarIndex = vmailContactsCursor.getColumnIndex("contactAvatar");

                    while (vmailContactsCursor.moveToNext()) {
                        ContactsRecipients currentContactRecipient = null;
                        int vUserId = vmailContactsCursor.getInt(vUserColIndex);
                        long contactId = vmailContactsCursor.getLong(contactColIndex);
                        int contactHasPhoto = vmailContactsCursor.getInt(contactHasPhotoIndex);
                        long recipientContactAvatar = vmailContactsCursor.getInt(recipientContactAvatarIndex);
                        //Checking for recipient;
                        String vmailRecipientUUID = vmailRecipientsByVmailId.get(vUserId);
                        // Rows whose vmail user has no vmail recipient, or an empty UUID, are
                        // skipped without any change.
                        if (!TextUtils.isEmpty(vmailRecipientUUID)) {
                            currentContactRecipient = contactsRecipientsMap.get(contactId + vmailRecipientUUID);
                            if (currentContactRecipient == null) {
                                currentContactRecipient = contactsRecipientsDao.addRelation(contactId, vmailRecipientUUID);
                                contactsRecipientsMap.put(currentContactRecipient.getUniqueRelationKey(), currentContactRecipient);
                                // The avatar source is moved to this contact only when the
                                // relation is new; existing relations leave it as it is.
                                recipientsDao.updateContactAvatarsForRecipient(vmailRecipientUUID, contactId);
                            }
                        }
                    }
                    // No relation is removed here, so the deletions only affect rows that were
                    // already detached before this run.
                    recipientsDao.deleteDetachedRecipients();
                    contactsDao.deleteDetachedContacts();
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            vmailContactsCursor.close();
        }
        executionTracker.logForTagAndResetInner("Attaching vmail recipients took");
    }

    @SuppressWarnings("unchecked")
    public static Set<String> createOrUpdateRecipientsWithRemote(Map<String, Recipients> remoteRecipients) {
        ExecutionTracker executionTracker = new ExecutionTracker();
        executionTracker.start();
        final Set<String> createdUpdatedRecipients = new TreeSet<>();
        if (remoteRecipients == null || remoteRecipients.isEmpty())
            return createdUpdatedRecipients;

    	// Removing null through the values view deletes every entry whose value is null from the
    	// map itself.
    	remoteRecipients.values().removeAll(Collections.singleton(null));
        // This is the same map object as the parameter, so the removals below also change the
        // caller's map.
        final Map<String, Recipients> remoteRecipientsMap = remoteRecipients;

        final RecipientsDao daoRecipients = DatabaseHelper.getInstance().getRecipientsDao();
        final QueryBuilder<Recipients, String> qbRecipients = daoRecipients.queryBuilder();
        try {
            daoRecipients.callBatchTasks(new Callable<Set>() {
                @Override
                public Set call() throws Exception {
                    List<Recipients> recipientsWithChangedAvatars = new ArrayList<Recipients>();
                    int localRecipientSaversCount = 0;
                    // Only local recipients whose UUID appears among the remote keys are loaded.
                    qbRecipients.where().in("uuid", remoteRecipientsMap.keySet());
                    List<Recipients> localRecipients = qbRecipients.query();
                    Recipients local = null;
                    Recipients remote = null;
                    //Updating existing local recipients with remote.
                    //Checking for avatar changes and initializing lists for future chats parents update.
                    for (Iterator<Recipients> iterator = localRecipients.iterator(); iterator.hasNext(); ) {
                        local = iterator.next();
                        // Removing the matched entry leaves only UUIDs with no local row in the
                        // map, which the second loop then treats as new recipients.
                        remote = remoteRecipientsMap.remove(local.uuid);
                    	if (remote != null) {
                    		// The local UUID is copied onto the remote object so the update and
                    		// the returned set use it.
                    		remote.uuid = local.uuid;
                            //Updating recipients and checking for avatar changes.
                            boolean isAvatarChanged = daoRecipients.updateLocalRecipientWithRemote(local, remote);
                            if(isAvatarChanged) {
                                recipientsWithChangedAvatars.add(remote);
                                // Existing recipients are reported only when their avatar changed;
                                // new ones are always reported in the loop below.
                                createdUpdatedRecipients.add(remote.uuid);
                            }
                        }
                    }
                    //Running through other remote recipients. At this point it's new recipients.
                    for(String remoteRecipientUUID : remoteRecipientsMap.keySet()){
                        // The UUID is set from the map key before the object is passed on to the
                        // avatar helpers and saved.
                        remote = remoteRecipientsMap.get(remoteRecipientUUID);
                        remote.uuid = remoteRecipientUUID;
                        // fillAvatarData returns the recipient that is used from here on, so its
                        // result replaces remote.
                        remote = RecipientsManager.fillAvatarData(remote);
                        // A new recipient joins the changed-avatar list only when it has a
                        // non-empty avatar and saveRecipientAvatar reports success; it is created
                        // either way.
                        if(!TextUtils.isEmpty(remote.avatar)) {
                            if (RecipientsManager.saveRecipientAvatar(remote))
                                recipientsWithChangedAvatars.add(remote);
                        }
                        localRecipientSaversCount += daoRecipients.create(remote);
                    	createdUpdatedRecipients.add(remote.uuid);
                    }

                    //Updating chats with changed avatars and chat parents;
                    List<String> changedChatUUIDsList = ChatsManager.updatePrivateChatAvatarsForRecipients(recipientsWithChangedAvatars);
                    if(changedChatUUIDsList.size() > 0){
                        ChatsCollapser.createOrUpdateParentsForChatsUUIDS(changedChatUUIDsList);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
        	// Only SQLException goes to the global save-failure handler; every exception is
        	// printed and the method still returns the set.
        	if(e instanceof SQLException)
        		GlobalExceptionHandler.getInstance().handleSaveToDatabaseException(e);
        	e.printStackTrace();
        }
        executionTracker.logForTagAndResetInner("Updating local recipients with remote took");
        return createdUpdatedRecipients;
    }

    /**
     * Works in two passes: it counts recipients per contact from the whole view in memory, then
     * writes the blocked and vmail states in one batch. Contacts that have no rows in the view are
     * not in the map and keep their stored states. Unlike the other methods, exceptions propagate
     * to the caller.
     */
    public static void updateAllContactsStates() throws Exception {
        ExecutionTracker executionTracker = new ExecutionTracker();
        executionTracker.start();
        final DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        final Dao<ContactsRecipientsView, Long> daoCR = databaseHelper.getContactRecipientViewDao();
        final ContactsDao daoContacts = databaseHelper.getContactsDao();
        final Map<Long, ContactsWithCounters> contactsWithCountersMap = new HashMap<Long, ContactsWithCounters>();

        // Each view row is one contact-recipient pair, and the whole view is loaded at once.
        final List<ContactsRecipientsView> crList = daoCR.queryForAll();
        //Mapping contacts for blocked and vmail states.
        for (ContactsRecipientsView viewItem :  crList){
            ContactsWithCounters contactsWithCounters = contactsWithCountersMap.get(viewItem.abContactId);
            if(contactsWithCounters == null){
                contactsWithCounters = new ContactsWithCounters(viewItem.abContactId);
                contactsWithCountersMap.put(viewItem.abContactId, contactsWithCounters);
            }
            // Worked case: a contact with three rows, one of them blocked, with vUserIds 7, 7 and
            // 0 ends with total 3, blocked 1 and ids [7], which gives PARTIALLY_BLOCK and
            // SINGLE_VMAIL.
            contactsWithCounters.totalRecipientCount++;
            if(viewItem.isRecipientBlocked){
                contactsWithCounters.blockedRecipientCount++;
            }

            // Only positive vmail user ids count, and the contains check keeps each id once, so
            // two recipients of the same vmail user count as one.
            if(viewItem.vUserId > 0){
                if(!contactsWithCounters.contactVUserIds.contains(viewItem.vUserId))
                    contactsWithCounters.contactVUserIds.add(viewItem.vUserId);
            }
        }

        //Saving to DB
        daoContacts.callBatchTasks(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                List<Long> notBlockedIds = new ArrayList<Long>();
                List<Long> partiallyBlockedIds = new ArrayList<Long>();
                List<Long> blockedIds = new ArrayList<Long>();
                List<Long> notVmailIds = new ArrayList<Long>();
                List<Long> singleVmailIds = new ArrayList<Long>();
                List<Long> multipleVmailIds = new ArrayList<Long>();
                for (ContactsWithCounters contactWithCounters : contactsWithCountersMap.values()){
                    Contacts.VmailIndicatorState vmailIndicatorState;
                    Contacts.BlockedState blockedState;
                    // The vmail state depends on the number of distinct vmail user ids: none,
                    // exactly one, or more than one.
                    if(contactWithCounters.contactVUserIds.size() == 0){
                        vmailIndicatorState = Contacts.VmailIndicatorState.NOT_VMAIL;
                    }else if(contactWithCounters.contactVUserIds.size() == 1){
                        vmailIndicatorState = Contacts.VmailIndicatorState.SINGLE_VMAIL;
                    }else{
                        vmailIndicatorState = Contacts.VmailIndicatorState.MULTIPLE_VMAIL;
                    }

                    // totalRecipientCount is at least 1 for every mapped contact, so all blocked
                    // gives BLOCKED, some blocked gives PARTIALLY_BLOCK, and none gives
                    // NOT_BLOCKED.
                    if(contactWithCounters.blockedRecipientCount == 0){
                        blockedState = Contacts.BlockedState.NOT_BLOCKED;
                    }else if(contactWithCounters.blockedRecipientCount < contactWithCounters.totalRecipientCount){
                        blockedState = Contacts.BlockedState.PARTIALLY_BLOCK;
                    }else{
                        blockedState = Contacts.BlockedState.BLOCKED;
                    }

                    // Ids are bucketed by state so that each state value needs a single update
                    // over its list of ids instead of one update per contact.
                    switch (blockedState){
                        case NOT_BLOCKED:
                            notBlockedIds.add(contactWithCounters.abContactId);
                            break;
                        case PARTIALLY_BLOCK:
                            partiallyBlockedIds.add(contactWithCounters.abContactId);
                            break;
                        case BLOCKED:
                            blockedIds.add(contactWithCounters.abContactId);
                            break;
                    }
                    switch (vmailIndicatorState){
                        case NOT_VMAIL:
                            notVmailIds.add(contactWithCounters.abContactId);
                            break;
                        case SINGLE_VMAIL:
                            singleVmailIds.add(contactWithCounters.abContactId);
                            break;
                        case MULTIPLE_VMAIL:
                            multipleVmailIds.add(contactWithCounters.abContactId);
                            break;
                    }
                }
                //Saving into database.
                UpdateBuilder<Contacts, Long> updateBuilder = daoContacts.updateBuilder();
                daoContacts.updateColumnForIds(updateBuilder, notBlockedIds, "blockedState", Contacts.BlockedState.NOT_BLOCKED);
                daoContacts.updateColumnForIds(updateBuilder, partiallyBlockedIds, "blockedState", Contacts.BlockedState.PARTIALLY_BLOCK);
                daoContacts.updateColumnForIds(updateBuilder, blockedIds, "blockedState", Contacts.BlockedState.BLOCKED);
                daoContacts.updateColumnForIds(updateBuilder, notVmailIds, "vmailIndicatorState", Contacts.VmailIndicatorState.NOT_VMAIL);
                daoContacts.updateColumnForIds(updateBuilder, singleVmailIds, "vmailIndicatorState", Contacts.VmailIndicatorState.SINGLE_VMAIL);
                daoContacts.updateColumnForIds(updateBuilder, multipleVmailIds, "vmailIndicatorState", Contacts.VmailIndicatorState.MULTIPLE_VMAIL);
                return null;
            }
        });
        executionTracker.logForTagAndResetInner("Contact state update took");
    }

    /**
     * For each view row of the given contacts, the recipient's contact avatar is raised to the
     * row's contact id when it is lower, so the avatar source moves toward the highest contact id.
     * Example: an avatar of 0 with contact 42 becomes 42, while an avatar of 50 with contact 42
     * stays. The comparison uses values read before any update, so for a recipient shared by
     * several listed contacts, the last qualifying row in result order is the one that stays
     * written.
     */
    public static void updateRecipientContactAvatarsForContacts(final List<Long> contactsList) throws SQLException {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance();
        final Dao<ContactsRecipientsView, Long> daoContactsWithRecipient = dbHelper.getContactRecipientViewDao();
        final RecipientsDao daoRecipients = dbHelper.getRecipientsDao();
        QueryBuilder<ContactsRecipientsView, Long> qbContactWRecipients = daoContactsWithRecipient.queryBuilder();
        // Only these four columns are fetched, so the other fields of the returned view objects
        // stay at their default values.
        String[] columns2Fetch = new String[]{"_id", "hasPhoto", "contactAvatar", "uuid"};
        qbContactWRecipients.selectColumns(columns2Fetch);
        qbContactWRecipients.where().in("_id", contactsList);
        List<ContactsRecipientsView> contactWRecipientList = qbContactWRecipients.query();
        for (ContactsRecipientsView contactsRecipientsItem : contactWRecipientList){
            if(contactsRecipientsItem.contactAvatar < contactsRecipientsItem.abContactId){
                daoRecipients.updateContactAvatarsForRecipient(contactsRecipientsItem.recipientUUID, contactsRecipientsItem.abContactId);
            }
        }

    }

    /**
     * Per-contact accumulator filled by updateAllContactsStates from view rows, counting total and
     * blocked recipients.
     */
    public static class ContactsWithCounters{
        long abContactId;
        int totalRecipientCount;
        int blockedRecipientCount;
        int vmailAccountsCount;
        /**
         * Holds the distinct positive vmail user ids met for the contact; its size picks the vmail
         * indicator state.
         */
        List<Integer> contactVUserIds;

        public ContactsWithCounters(long abContactId){
            this.abContactId = abContactId;
            contactVUserIds = new ArrayList<Integer>();
        }
    }
}
