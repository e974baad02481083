/*
 * Contact list set in onCreate to show only vmail contacts; each onStart restarts the loader,
 * which first refreshes the vmail-contacts map from contactsDataProvider when one is present.
 */
package com.ixsafen.contacts.fragments;

import android.os.Bundle;

public class VmailContactsFragment extends ContactsListFragment {
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    vmailContactsOnly = true;
  }

  @Override public void onStart() {
    super.onStart();

    restartLoader();
  }

  @Override public void restartLoader() {
    if ( contactsDataProvider != null ) {
      setVmailContactsByABContactId( contactsDataProvider.getVmailContactsMap() );
    }
    super.restartLoader();
  }

}
