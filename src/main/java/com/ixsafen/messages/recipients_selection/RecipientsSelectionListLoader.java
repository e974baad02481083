/*
 * Reads the contacts-to-recipients database view on a background thread and folds its flat rows
 * into one ABContactWithRecipients per address-book contact, each holding its RecipientItems. The
 * query sorts rows so that each contact's rows are adjacent, and the loop opens a new contact
 * whenever the contact id changes. Recipient names are joined from first and last name in the
 * order given by the naming preference. On an SQLException the contacts built so far are returned,
 * which may be an empty list.
 */
package com.ixsafen.messages.recipients_selection;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ixsafen.contacts.models.ABContactWithRecipients;
import com.ixsafen.contacts.models.RecipientItem;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.helpers.AddressBookUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.benchmark.ExecutionTracker;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RecipientsSelectionListLoader extends AsyncTaskLoader<List<ABContactWithRecipients>>
{

    /**
     * Recipient uuids left out of the query; null means none are excluded.
     */
    protected List<String> excludedRecipients;

    public RecipientsSelectionListLoader(Context context, List<String> excludedRecipients)
    {
        super(context);
        this.excludedRecipients = excludedRecipients;
    }

    @Override
    protected void onStartLoading()
    {
        // Reloads on every start instead of handing back an earlier result.
        forceLoad();
    }

    @Override
    public List<ABContactWithRecipients> loadInBackground()
    {
        List<ABContactWithRecipients> result = new ArrayList<ABContactWithRecipients>();

        Dao<ContactsRecipientsView, Long> daoContactRecipientView = DatabaseHelper.getInstance().getContactRecipientViewDao();
        ExecutionTracker tracker = new ExecutionTracker();
        try
        {
            tracker.start();

            QueryBuilder<ContactsRecipientsView, Long> qb = daoContactRecipientView.queryBuilder();

            // Fetches only the columns named for recipient selection, not whole view rows.
            qb.selectColumns(ContactsRecipientsView.COLUMNS_FOR_RECIPIENTS_SELECTION);
            // Rows are grouped below only when they are adjacent. Ordering by contact id after the
            // name keeps each contact's rows together when two contacts share a name.
            qb.orderBy("displayName", true); // contacts ordered by display name
            qb.orderBy(ContactsRecipientsView.AB_CONTACT_ID_FIELD_NAME, true);

            if (excludedRecipients != null)
            {
                // Filters on the uuid column, so each listed uuid removes one recipient row, not a
                // whole contact.
                qb.where().notIn("uuid", excludedRecipients);
            }
            List<ContactsRecipientsView> contactsRecipientsViews = qb.query();
            // Logs the query time and restarts the tracker to time the model building separately.
            tracker.logForTagAndContinue("ContactsRecipientView data loading took ");
            tracker.start();

            ABContactWithRecipients contact = null;
            Boolean isLastNameFirst = PreferencesUtil.getNamingOrder();

            // One list reused for every row and cleared before each name is built.
            List<String> nameParts = new ArrayList<String>();
            for (ContactsRecipientsView crViewItem : contactsRecipientsViews)
            {

                // A new group starts whenever abContactId differs from the previous row; the
                // ordering above keeps a contact's rows consecutive.
                if(contact == null || contact.contactId != crViewItem.abContactId)
                {
                    // Only contacts flagged with a photo get a thumbnail uri; the adapter gets
                    // null otherwise.
                    String photoUri = null;
                    if(crViewItem.hasPhoto)
                    {
                        photoUri = AddressBookUtils.getThumbPhotoUri(crViewItem.abContactId);
                    }

                    // Contact-level fields come from the first row of each contact; later rows of
                    // the same contact add only recipients.
                    contact = new ABContactWithRecipients(crViewItem.abContactId, crViewItem.contactDisplayName, photoUri, crViewItem.vmailIndicatorState, crViewItem.blockedState);
                    result.add(contact);
                }

                nameParts.clear();
                String firstPart;
                String secondPart;

                // The unboxed preference decides the order; e.g. first "Ana" and last "Lee" give
                // "Lee Ana" when last name is first and "Ana Lee" otherwise.
                if(isLastNameFirst)
                {
                    firstPart = crViewItem.recipientLastName;
                    secondPart = crViewItem.recipientFirstName;
                }
                else
                {
                    firstPart = crViewItem.recipientFirstName;
                    secondPart = crViewItem.recipientLastName;
                }

                // Empty or null parts are skipped, so a single part gives no stray space and none
                // at all gives "".
                if(!TextUtils.isEmpty(firstPart))
                {
                    nameParts.add(firstPart);
                }

                if(!TextUtils.isEmpty(secondPart))
                {
                    nameParts.add(secondPart);
                }

                String  recipientDisplayName = TextUtils.join(" ", nameParts);

                // contact is never null here, since the first row always creates a group above.
                contact.linkedRecipients.add(new RecipientItem(crViewItem.recipientUUID, crViewItem.recipientDataValue, crViewItem.recipientDataType, crViewItem.isRecipientBlocked, recipientDisplayName));

            }
            tracker.logForTagAndContinue("Data model creation took ");
        }
        catch (SQLException e)
        {
            // The error is only printed; whatever was added to result before the failure is still
            // returned.
            e.printStackTrace();
        }

        return result;
    }
}
