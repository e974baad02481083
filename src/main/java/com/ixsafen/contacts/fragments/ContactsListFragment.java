/*
 * Lists address-book contacts through a CursorLoader with id 1, feeds the rows into a
 * ContactsAdapter and tells the parent host when one is tapped. The query is rebuilt from current
 * state each time the loader restarts. The search term selects the filter URI, favoriteContacts
 * limits the list to starred contacts, and vmailContactsOnly limits it to the ids in the map set
 * by setVmailContactsByABContactId. The host is found in onAttach, the adapter is created in
 * onCreate, the views in onCreateView, and the adapter is attached to the list in
 * onActivityCreated. The progress bar shows while a load runs.
 */
package com.ixsafen.contacts.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.ixsafen.R;
import com.ixsafen.contacts.adapters.ContactsAdapter;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener {

    /**
     * Invite to Vmail text view. Shown when no query is in progress.
     */
    private TextView _inviteTextView;

    private ProgressBar _progressBar;
    private ContactsAdapter _adapter;
    private OnContactsInteractionListener _onContactSelectedListener;

    protected IContactsDataProvider contactsDataProvider;
    /**
     * Map from contact id to recipient row; the adapter uses it per row and, when
     * vmailContactsOnly is set, the query uses its keys as the id list.
     */
    private HashMap<Long, ContactsRecipientsView> _vmailContactsDataById;

    /**
     * Null means no filter; onQueryTextChange turns an empty string into null.
     */
    private String _searchTerm;
    /**
     * Set when a new filter starts a load, and cleared in onLoadFinished once a load for a
     * non-empty term completes.
     */
    private boolean _searchQueryChanged;

    /**
     * Both flags are read only when a loader is created, so a change takes effect on the next
     * restart.
     */
    public Boolean favoriteContacts = false;// show only favorite contacts
    public Boolean vmailContactsOnly = false;// show only contacts that are vmail users

    public interface OnContactsInteractionListener {

        void onContactSelected(Uri contactUri);

        void onContactDeselected(Uri contactUri);

        void onSelectionCleared();

        List<Long> getSelectedList();
    }

    public interface IContactsDataProvider {

        HashMap<Long, ContactsRecipientsView> getVmailContactsMap();
    }

    /**
     * The adapter gets the map now if it already exists; the value is kept for the query either
     * way, and onCreate hands it to the adapter it creates.
     */
    public void setVmailContactsByABContactId(HashMap<Long, ContactsRecipientsView> value) {
        _vmailContactsDataById = value;
        if (_adapter != null) {
            _adapter.contacts2RecipientById = _vmailContactsDataById;
        }
    }

    public void setSearchTerm(String query) {
        _searchTerm = query;
        if (_adapter != null) {
            _adapter.searchTerm = _searchTerm;
        }
    }

    /**
     * The null checks let this run before the view exists; the invite text shows whenever no load
     * is in progress.
     */
    public void setQueryInProgress(Boolean value) {
        if (value) {
            if (_progressBar != null) {
                _progressBar.setVisibility(View.VISIBLE);
            }
            if (_inviteTextView != null) {
                _inviteTextView.setVisibility(View.GONE);
            }
        } else {
            if (_progressBar != null) {
                _progressBar.setVisibility(View.GONE);
            }
            if (_inviteTextView != null) {
                _inviteTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void refreshList() {
        if (_adapter != null) {
            _adapter.notifyDataSetChanged();
        }
    }

    /**
     * getLoaderManager needs the fragment to be added, so calls before attach or after removal do
     * nothing. Restarting discards the current loader and calls onCreateLoader again, so the
     * search term, flags and id map are read afresh.
     */
    public void restartLoader() {
        if (isAdded()) {
            getLoaderManager().restartLoader(1, null, this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both host roles are resolved on every attach, before any loader or click can use them.
        _onContactSelectedListener = FragmentUtils.getParent(this, OnContactsInteractionListener.class, true);
        contactsDataProvider = FragmentUtils.getParent(this, IContactsDataProvider.class, true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the term saved by onSaveInstanceState; a missing key gives null, which
            // means no filter.
            setSearchTerm(savedInstanceState.getString("query"));
        }

        // Created before the view, so setters called between onCreate and view creation reach it;
        // a map set before onCreate is handed over here.
        _adapter = new ContactsAdapter(getActivity());
        _adapter.searchTerm = _searchTerm;
        _adapter.contacts2RecipientById = _vmailContactsDataById;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contact_list_fragment, container, false);

        _progressBar = (ProgressBar) view.findViewById(R.id.progressBar_contactsListTab);
        _inviteTextView = (TextView) view.findViewById(R.id.inviteText_contactsListTab);

        // Starts idle, with the invite text visible and the progress bar hidden.
        setQueryInProgress(false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setListAdapter(_adapter);

        getListView().setOnItemClickListener(this);
        // Pauses image loading while the list is scrolled or flung and resumes it when scrolling
        // stops.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(),
                true, true);
        getListView().setOnScrollListener(listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        Cursor cursor = _adapter.getCursor();
        // Row position maps straight to the cursor row, which holds while the list has no header
        // views.
        cursor.moveToPosition(position);

        // Column 0 holds the contact id, column 1 the lookup key
        Uri selectedContactUri = ContactsContract.Contacts.getLookupUri(cursor.getLong(0),
                cursor.getString(1));

        // Passes a lookup URI whose last segment is the contact id.
        _onContactSelectedListener.onContactSelected(selectedContactUri);

    }

    /**
     * Called when the ActionBar search query text changes. Updates the search
     * filter, restarts the loader to do a new query, and updates the list view.
     */
    public boolean onQueryTextChange(String newText) {

        // An empty string counts as no filter. Clearing the search after typing "ann" changes the
        // term from "ann" to null, passes the check below and reloads the full list from
        // CONTENT_URI.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;

        // Don't do anything if the filter string hasn't actually changed.
        if (!((_searchTerm == null && newFilter == null)
                || (_searchTerm != null && _searchTerm.equals(newFilter)))) {
            setSearchTerm(newFilter);
            _searchQueryChanged = true;
            // The new loader picks up the term through onCreateLoader.
            getLoaderManager().restartLoader(1, null, this);
        }

        return true;
    }

    private void onSelectionCleared() {
        _onContactSelectedListener.onSelectionCleared();
        getListView().clearChoices();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Empty or null terms are not saved, so a restore without the key starts with no filter.
        if (!TextUtils.isEmpty(_searchTerm)) {
            outState.putString("query", _searchTerm);
        }
    }
///////////////////////////////////////////////////////////////////////////
    // Loader
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        CursorLoader contactsLoader = null;
        switch (id) {
            case 1: //CONTACTS_QUERY_ID
                // The progress bar shows as soon as a load is set up, and hides in onLoadFinished
                // or onLoaderReset.
                setQueryInProgress(true);

                String select = ContactsAdapter.ContactsQuery.SELECTION;
                final Uri contentUri;
                String[] data = null;
                ArrayList<String> dataRaw = new ArrayList<>();

                // When searching, the term is URI-encoded and appended as a path segment of the
                // filter URI, so the provider does the matching rather than the selection.
                if (_searchTerm == null) {
                    // If we're in non-search mode, display all contacts
                    contentUri = ContactsAdapter.ContactsQuery.CONTENT_URI;
                } else {
                    // If we're in search mode, use the search query Uri
                    contentUri = Uri.withAppendedPath(ContactsAdapter.ContactsQuery.FILTER_URI, Uri.encode(_searchTerm));
                }

                if (favoriteContacts) {
                    // Adds a placeholder bound to "1", which is the only selection argument this
                    // method ever adds.
                    select = select.concat(" AND starred = ?");
                    dataRaw.add("1");
                }

                if (vmailContactsOnly) {

                    // Ids are written into the selection text rather than bound: keys 3 and 7 give
                    // " AND _id IN (3,7)". Because the ? is replaced in the text, the argument
                    // list stays aligned with the single favorites placeholder.
                    String contactIds = TextUtils.join(",", _vmailContactsDataById.keySet());
                    select = select.concat(" AND " + "_id IN (?)".replace("?", contactIds));
                }

                // With no arguments, null is passed instead of an empty array.
                if (dataRaw.size() > 0) {
                    data = dataRaw.toArray(new String[dataRaw.size()]);
                }

                // Rows come back sorted by the adapter's sort column using the localized
                // collation.
                contactsLoader = new CursorLoader(getActivity(),
                        contentUri,
                        ContactsAdapter.ContactsQuery.PROJECTION,
                        select,
                        data,
                        ContactsAdapter.ContactsQuery.SORT_ORDER + " COLLATE LOCALIZED ASC");
                break;

            default:
                // Any other id produces a null loader.
                Logger.e("onCreateLoader - incorrect ID provided (" + id + ")");
                break;
        }
        return contactsLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {

            case 1: //CONTACTS_QUERY_ID:

                // This swaps the new cursor into the adapter.
                _adapter.swapCursor(data);

                // Only a finished load for a non-empty term clears the flag; a load with no term
                // leaves it set.
                if (_searchQueryChanged && !TextUtils.isEmpty(_searchTerm)) {
                    // Only do this once.
                    _searchQueryChanged = false;
                }

                setQueryInProgress(false);

                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        switch (loader.getId()) {
            case 1://CONTACTS_QUERY_ID:
                // When the loader is being reset, clear the data from the adapter.
                _adapter.swapCursor(null);

                // Hides the progress bar so that a reset load does not leave it showing.
                setQueryInProgress(false);
        }
    }
}
