/*
 * Hosts three contact list pages (all, app users and favorites) in a ViewPager kept in step with a
 * TabHost whose tabs are added in the same order, so tab index and page index coincide. The pages
 * are children of this fragment and use it as their selection listener. They also use it as the
 * provider of a lazily built map from address-book contact id to recipient view row. A content
 * observer registered between onStart and onStop drops that map and reloads the visible page when
 * the recipients or contacts tables change. Search text from the action bar or a text watcher is
 * passed to the current page.
 */
package com.ixsafen.contacts.fragments;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.contacts.adapters.ContactsTabsPagerAdapter;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.views.ContactsRecipientsView;
import com.ixsafen.helpers.IntentsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsHostFragment extends Fragment
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener,
        ContactsListFragment.OnContactsInteractionListener, ContactsListFragment.IContactsDataProvider,
        TextWatcher {

    /**
     * Tab tags are used only to pick each tab's title in createTabView; the order in which tabs
     * are added, not the tag, decides which page a tab shows.
     */
    private static final String TAG_ALL_CONTACTS_TAB = "tagAllContacts";
    private static final String TAG_VMAIL_CONTACTS_TAB = "tagVmailContacts";
    private static final String TAG_FAVORITE_CONTACTS_TAB = "tagFavoriteContacts";

    private ViewPager mViewPager;
    private TabHost mTabHost;

    /**
     * Pages in tab order: index i is the page for tab i.
     */
    private List<Fragment> mFragments;
    private ContentObserver contentObserver;

    /**
     * Cache filled by getVmailContactsMap; setting it to null forces a fresh query on the next
     * call.
     */
    private HashMap<Long, ContactsRecipientsView> contact2RecipientMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The handler bound to the main looper makes onChange run on the UI thread, where reading
        // the pager and restarting a loader is allowed. The one-argument form delegates, so both
        // callback forms behave the same.
        contentObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                this.onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                // The cache is dropped first, so a page that reads the map while reloading, as
                // AllContactsFragment does, gets fresh data. Only the visible page is reloaded
                // here.
                contact2RecipientMap = null;

                final ContactsListFragment currentFragment = (ContactsListFragment) mFragments.get(mViewPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.restartLoader();
                }
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        final Context ctx = getActivity();

        // Recipients/AbContacts DB watchers
        ctx.getContentResolver().registerContentObserver(VmailContentProvider.RECIPIENTS_URI, true, contentObserver);
        // Passing true for descendants makes changes on any URI beneath these two also reach the
        // observer.
        ctx.getContentResolver().registerContentObserver(VmailContentProvider.CONTACTS_URI, true, contentObserver);
    }

    @Override
    public void onStop() {
        super.onStop();

        final Context ctx = getActivity();
        // Ends the observation begun in onStart, so no reload is triggered while the fragment is
        // stopped.
        ctx.getContentResolver().unregisterContentObserver(contentObserver);
        ctx.getContentResolver().unregisterContentObserver(contentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mFragments is rebuilt with new page instances on every view creation.
        View view = inflater.inflate(R.layout.contacts_host_fragment, container, false);

        initializeTabHost(view);
        initializeViewPager(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are looked up here rather than inflated, so the search item must already be in the
        // menu when this runs.
        final MenuItem searchItem = menu.findItem(R.id.action_search_contacts);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting does nothing more, because the list already filters on every change;
                // returning true marks the submit as handled.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                final ContactsListFragment currentFragment = (ContactsListFragment) getCurrentFragment();
                // isAdded guards against text changes that arrive after this host is detached.
                if (currentFragment != null && isAdded()) {
                    currentFragment.onQueryTextChange(newText);
                }

                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add_contact:
                // ACTION_INSERT with the contacts directory type asks the system to open a
                // new-contact editor.
                Intent i = new Intent(Intent.ACTION_INSERT);
                i.setType("vnd.android.cursor.dir/contact");
                startActivity(i);
                break;

            case R.id.settings_contacts:
                IntentsHelper.Settings(getActivity());
                break;
        }

        return false;
    }

    private Fragment getCurrentFragment() {
        return mFragments.get(mViewPager.getCurrentItem());
    }

    private void initializeViewPager(View view) {
        Context context = getActivity();
        mFragments = new ArrayList<>();

        // The order here must match the tab order in initializeTabHost, because tabs and pages are
        // linked only by index.
        mFragments.add(Fragment.instantiate(context, AllContactsFragment.class.getName()));
        mFragments.add(Fragment.instantiate(context, VmailContactsFragment.class.getName()));
        mFragments.add(Fragment.instantiate(context, FavoriteContactsFragment.class.getName()));

        // The child fragment manager makes this fragment the pages' parent fragment; the pages
        // look up their listener and data provider among their parents in onAttach.
        PagerAdapter mPagerAdapter = new ContactsTabsPagerAdapter(this.getChildFragmentManager(), mFragments);

        // Set the adapter.
        mViewPager = (ViewPager) view.findViewById(R.id.viewpager);

        mViewPager.setAdapter(mPagerAdapter);
        // Page changes call onPageSelected, which moves the tab, and tab changes call
        // onTabChanged, which moves the pager. The cycle stops because each widget ignores a
        // request for the position it already shows.
        mViewPager.setOnPageChangeListener(this);
    }

    private void initializeTabHost(View view) {
        mTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        // setup is required before adding tabs to a TabHost that is found by id rather than
        // supplied by a TabActivity.
        mTabHost.setup();

        this.setUpTab(TAG_ALL_CONTACTS_TAB);
        this.setUpTab(TAG_VMAIL_CONTACTS_TAB);
        this.setUpTab(TAG_FAVORITE_CONTACTS_TAB);

        mTabHost.setOnTabChangedListener(this);
    }

    private void setUpTab(String tag) {
        // The indicator is the visible tab; the content factory supplies only a placeholder view,
        // since the pager shows the real page.
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag)
                .setIndicator(createTabView(tag))
                .setContent(new TabFactory());

        mTabHost.addTab(tabSpec);
    }

    private View createTabView(String tag) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.contacts_tab, null);
        TextView tabTitle = (TextView) tabView.findViewById(R.id.tabsText_customContactsTab);

        // An unknown tag leaves the title as the layout defines it.
        switch (tag) {
            case TAG_ALL_CONTACTS_TAB:
                tabTitle.setText(getString(R.string.all));
                break;

            case TAG_VMAIL_CONTACTS_TAB:
                tabTitle.setText(getString(R.string.app_name));
                break;

            case TAG_FAVORITE_CONTACTS_TAB:
                tabTitle.setText(getString(R.string.favorites));
                break;
        }

        return tabView;
    }

    @Override
    public void onTabChanged(String tag) {
        // Uses the tab index rather than the tag, which works only because pages were added in tab
        // order.
        mViewPager.setCurrentItem(mTabHost.getCurrentTab());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mTabHost.setCurrentTab(position);

        // Switching pages drops the cache and reloads the page, so it reads the map afresh; the
        // content observer only reloads the page shown at the time of a change.
        contact2RecipientMap = null;
        final ContactsListFragment currentFragment = (ContactsListFragment) mFragments.get(position);
        currentFragment.restartLoader();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // OnContactsInteractionListener
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onContactSelected(Uri contactUri) {

        // The URI is built by ContactsContract.Contacts.getLookupUri, whose last segment is the
        // contact id, so parseId returns it; for .../lookup/abc/42 the id is 42.
        long contactId = ContentUris.parseId(contactUri);
        IntentsHelper.ContactDetails(getActivity(), contactId);
    }

    @Override
    public void onContactDeselected(Uri contactUri) {

    }

    @Override
    public List<Long> getSelectedList() {
        // No selection is tracked, so callers receive null rather than a list.
        return null;
    }

    @Override
    public void onSelectionCleared() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // IContactsDataProvider
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public HashMap<Long, ContactsRecipientsView> getVmailContactsMap() {

        if (contact2RecipientMap == null) {

            // Uses the application context, so the query does not depend on this fragment being
            // attached; only rows with vUserId above zero are read.
            Cursor cursor = VmailApplication.getAppContext().getContentResolver()
                    .query(
                            VmailContentProvider.CONTACT_RECIPIENTS_VIEW,
                            ContactsRecipientsView.COLUMNS_FOR_CONTACTS_VIEW,
                            ContactsRecipientsView.SELECTION_FOR_VMAIL_ONLY_USER,
                            null,
                            null);

            // Column indexes are resolved once, before the loop.
            final int vmailStateColIndex = cursor.getColumnIndex("vmailIndicatorState");
            final int contactIdColIndex = cursor.getColumnIndex("_id");
            final int blockedStateColIndex = cursor.getColumnIndex("contactBlockedState");

            contact2RecipientMap = new HashMap<>();
            while (cursor.moveToNext()) {

                ContactsRecipientsView contact2Recipient = new ContactsRecipientsView();
                contact2Recipient.abContactId = cursor.getLong(contactIdColIndex);
                int vmailState = cursor.getInt(vmailStateColIndex);
                contact2Recipient.vmailIndicatorState = Contacts.VmailIndicatorState.from(vmailState);
                int blockedState = cursor.getInt(blockedStateColIndex);
                contact2Recipient.blockedState = Contacts.BlockedState.from(blockedState);

                // Keyed by address-book contact id; if two rows share an id, the later row
                // replaces the earlier one.
                contact2RecipientMap.put(contact2Recipient.abContactId, contact2Recipient);
            }
            // The cursor is closed after copying, and the same map instance is returned to every
            // caller until it is cleared again.
            cursor.close();
        }

        return contact2RecipientMap;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Text Changed
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Follows the same path as the search view listener and forwards the whole current text to
        // the visible page.
        final ContactsListFragment currentFragment = (ContactsListFragment) getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.onQueryTextChange(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper Classes
    ///////////////////////////////////////////////////////////////////////////
    class TabFactory implements TabHost.TabContentFactory {

        @Override
        public View createTabContent(String tag) {
            // Returns a tab-style view as placeholder content, because the ViewPager shows the
            // actual list.
            return createTabView(tag);
        }
    }
}
