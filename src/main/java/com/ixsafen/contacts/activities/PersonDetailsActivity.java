package com.ixsafen.contacts.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.contacts.fragments.personDetails.PersonDetailsFragment;
import com.ixsafen.contacts.fragments.personDetails.PersonDetailsListFragment;
import com.ixsafen.helpers.IntentsHelper;

/**
 * Details of one person, started through IntentsHelper with the extra "mode": 1 for an
 * address-book contact ("contactId"), 2 for a recipient ("recipientUUID"). The extras are passed
 * on unchanged as the fragments' arguments. In mode 1 the list fragment shows the contact's header
 * and its recipients; in mode 2 the header fragment shows the recipient and the list fragment the
 * contacts linked to it.
 */
public class PersonDetailsActivity extends BaseActionBarActivity implements PersonDetailsListFragment.OnRecipientSelectedCallback,
        PersonDetailsListFragment.OnContactSelectedCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.person_details_activity);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After a recreation the fragment manager restores the fragments it had.
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            if (extras == null || !extras.containsKey("mode")) {
                throw new IllegalArgumentException("No mode was specified. Provide one.");
            }

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (extras.getInt("mode") == 2) {
                transaction.replace(R.id.person_details_fragment_placeholder, PersonDetailsFragment.newInstance(new Bundle(extras)));
            }
            transaction.replace(R.id.recipients_list_placeholder, PersonDetailsListFragment.newInstance(new Bundle(extras)));
            transaction.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The action bar's up arrow returns to the previous screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onRecipientSelected(String recipientUUID) {
        IntentsHelper.RecipientDetails(this, recipientUUID);
    }

    @Override
    public void onContactSelected(long contactId) {
        IntentsHelper.ContactDetails(this, contactId);
    }
}
