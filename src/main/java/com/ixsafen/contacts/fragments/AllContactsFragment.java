/*
 * Shows every contact; before each load it copies the host's current contact-to-recipient map into
 * the list, and it reloads on every start.
 */
package com.ixsafen.contacts.fragments;

public class AllContactsFragment extends ContactsListFragment {

    @Override
    public void onStart() {
        super.onStart();
        restartLoader();
    }

    @Override
    public void restartLoader() {

        if (contactsDataProvider != null) {
            setVmailContactsByABContactId(contactsDataProvider.getVmailContactsMap());
            super.restartLoader();
        }
    }

}
