/*
 * Syncs the device's recipients with the server through Account/syncRecipients. Before sending,
 * the request imports the local address book if the preference says this has not been done yet,
 * then sends a contacts query built by ContactsMapper. The reply updates recipients, attaches
 * vmail recipients to contacts, refreshes contact states and chat parents, marks contacts as
 * synced with the remote, and notifies four listener groups.
 */
package com.ixsafen.remote.requests.contacts;

import android.text.TextUtils;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.ChatsCollapser;
import com.ixsafen.helpers.ContactsMapper;
import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.remote.utils.ProgressUpdater;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.ExecutionPolicy;

public class SyncRecipients extends AuthenticableRequest<Multipart>
{
    private ProgressUpdater progressUpdater;

    public SyncRecipients(ProgressUpdater progressUpdater){
        this.progressUpdater = progressUpdater;
    }

    @Override
    public String getUrlPath() {
        return "Account/syncRecipients";
    }

    @Override
    public ExecutionPolicy getExecutionPolicy() {
        return new ExecutionPolicy(1);
    }

    @Override
    public String getTag() {
        return "syncRecipients";
    }

    @Override
    public void prepareParams() throws Exception
    {
        // The address book import reports progress through the updater given to the constructor,
        // and this is the only place that updater is used.
        if(!PreferencesUtil.getContactsSyncedWithLocal()) ContactsMapper.syncLocalAddressBook(progressUpdater);

        String recipientsHashes = ContactsMapper.getRecipientsQuery();
        // A null or empty query stops the request with NoRecipient2Sync instead of sending a
        // request with no contacts.
        if(TextUtils.isEmpty(recipientsHashes))
            throw new LocalError(LocalErrors.NoRecipient2Sync);

        Parameter contactsParam = new Parameter.Builder().paramTextForKV("contacts", recipientsHashes);
        Parameter avatarSizeParam = new Parameter.Builder().paramTextForKV("avatar_size", String.valueOf(640));

        mParams.put("contacts", contactsParam);
        mParams.put("avatar_size", avatarSizeParam);

        super.prepareParams();
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception
    {
        // These steps run in a fixed order: recipients are stored before contacts are linked and
        // their states updated, and chat parents are rebuilt last.
        ContactsMapper.createOrUpdateRecipientsWithRemote(resultObject.recipients);
        ContactsMapper.attachVmailRecipientsToContacts();

        ContactsMapper.updateAllContactsStates();
        ChatsCollapser.createOrUpdateAllParents();

        PreferencesUtil.setContactsSyncedWithRemote(true);

        ChangesNotifier.notifyMessageChange();
        ChangesNotifier.notifyChatsChange();
        ChangesNotifier.notifyRecipientsChange();
        ChangesNotifier.notifyContactsChange();
    }
}
