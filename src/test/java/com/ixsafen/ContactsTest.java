/*
 * Checks how the app imports the device address book, syncs it with the server, and shows
 * contacts, their details, favourites, blocking and the chats reached from them. setUp starts
 * Host, takes a new number n, and adds two address-book entries through Host.addressBook(): Ann
 * with an email and a phone, and Bob with an email, all built from n. openMain signs in and waits
 * for the remote contact sync. The other helpers go from there to the contacts tab, a list page, a
 * details screen or a chat's settings, reading rows through fresh adapter views.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.contacts.activities.PersonDetailsActivity;
import com.ixsafen.contacts.fragments.AllContactsFragment;
import com.ixsafen.contacts.fragments.ContactsHostFragment;
import com.ixsafen.contacts.fragments.ContactsListFragment;
import com.ixsafen.contacts.fragments.FavoriteContactsFragment;
import com.ixsafen.contacts.fragments.VmailContactsFragment;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.device.AddressBookProvider;
import com.ixsafen.dialogs.SelectLinkedContactDialog;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chat.settings.fragments.ChatSettingsFragment;
import com.ixsafen.util.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ContactsTest {

    /**
     * Counts setUp runs; n takes each new count, so the emails and phone numbers built from it
     * differ from those of earlier runs that share this field.
     */
    private static int accounts;

    private int n;
    private String annEmail;
    private String annPhone;
    /**
     * The address-book entries' ids are also used as contact ids in the app's database and, as a
     * string, as the uuid of the contact's parent chat.
     */
    private AddressBookProvider book;
    private long ann;
    private long bob;

    @Before
    public void setUp() throws Exception {
        Host.start();
        n = ++accounts;
        annEmail = "ann" + n + "@book.example";
        // %02d pads n to two digits: n = 3 gives "+1 777-0103", and from n = 100 on the number is
        // one digit longer.
        annPhone = String.format("+1 777-01%02d", n);
        book = Host.addressBook();
        ann = book.addContact("Ann Lee");
        book.addEmail(ann, annEmail);
        book.addPhone(ann, annPhone);
        bob = book.addContact("Bob Ray");
        book.addEmail(bob, "bob" + n + "@book.example");
    }

    /** Signs in and opens the main screen, which imports the address book and syncs it with the server. */
    private ActivityController<MainActivity> openMain() throws Exception {
        Host.signedIn("me" + n + "@book.example", "pw", String.format("177700%02d", n));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Asserts that the remote contact sync flag gets set before going on.
        assertTrue(Host.waitForRequests(PreferencesUtil::getContactsSyncedWithRemote));
        return main;
    }

    private String annDigits() {
        // Keeps the digits only: "+1 777-0103" becomes "17770103", the form the phone recipient
        // and Ann's server account use.
        return annPhone.replaceAll("[^0-9]", "");
    }

    private static String lookupKey(long contactId) {
        // Queries the system contacts table for the entry's lookup key by _ID. The entry is
        // expected to exist, and try-with-resources closes the cursor.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.LOOKUP_KEY}, ContactsContract.Contacts._ID + "=" + contactId, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private static String uuid(Recipients.RecipientDataTypes type, String value) {
        // Builds the uuid the app stores a recipient under, so tests can look a recipient up by
        // type and value.
        return RecipientsManager.createRecipientUUID(type, value);
    }

    @Test
    public void importStoresContactsRecipientsAndLinks() throws Exception {
        // Only Ann gets a photo, so hasPhoto must be true for her and false for Bob.
        book.setPhoto(ann, new byte[]{1, 2, 3});
        openMain();
        DatabaseHelper db = DatabaseHelper.getInstance();
        Contacts contact = db.getContactsDao().queryForId(ann);
        assertEquals("Ann Lee", contact.abDisplayName);
        assertEquals(lookupKey(ann), contact.abLookupKey);
        assertTrue(contact.hasPhoto);
        assertFalse(db.getContactsDao().queryForId(bob).hasPhoto);
        assertNotNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.EmailType, annEmail)));
        // The phone recipient is keyed by the digits only, not by the formatted number.
        assertNotNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.PhoneType, annDigits())));
        // Ann links to exactly her two recipients, the email and the phone.
        assertEquals(2, db.getContactsToRecipientsDao().queryForEq("contact", ann).size());
    }

    @Test
    public void reimportRemovesADeletedEntry() throws Exception {
        // The first screen is torn down before the book changes; a second one then runs the import
        // again.
        ActivityController<MainActivity> main = openMain();
        main.pause().stop().destroy();
        book.deleteContact(bob);
        // The main screen imports while this flag is unset, as on the first start after sign-in.
        PreferencesUtil.setContactsSyncedWithLocal(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Host.waitForRequests(PreferencesUtil::getContactsSyncedWithLocal));
        DatabaseHelper db = DatabaseHelper.getInstance();
        // Bob's contact and his only recipient, his email, are gone, while Ann's contact is kept.
        assertNull(db.getContactsDao().queryForId(bob));
        assertNull(db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.EmailType, "bob" + n + "@book.example")));
        assertNotNull(db.getContactsDao().queryForId(ann));
    }

    @Test
    public void serverSyncMarksAppUsersAndTheirContacts() throws Exception {
        // A server account with Ann's email and digits makes her an app user once the sync has
        // run.
        long annId = Host.server().addAccount(annEmail, "x", "Ann", "Lee", annDigits());
        ActivityController<MainActivity> main = openMain();
        DatabaseHelper db = DatabaseHelper.getInstance();
        Recipients email = db.getRecipientsDao().queryForId(uuid(Recipients.RecipientDataTypes.EmailType, annEmail));
        // Sync stores the server id and first name on her email recipient.
        assertEquals(annId, email.vUserId);
        assertEquals("Ann", email.firstName);
        String user = uuid(Recipients.RecipientDataTypes.VmailType, String.valueOf(annId));
        // The sync also adds a Vmail recipient for her server id, linked to exactly one contact,
        // and marks her contact SINGLE_VMAIL.
        assertEquals(1, db.getContactsToRecipientsDao().queryForEq("recipient", user).size());
        assertEquals(Contacts.VmailIndicatorState.SINGLE_VMAIL, db.getContactsDao().queryForId(ann).vmailIndicatorState);

        ContactsListFragment all = page(openContacts(main), AllContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(all).size() == 2));
        // The rows are Ann then Bob. Ann's icon must be the vmail drawable and Bob's the
        // transparent one, compared as the resource ids the drawables came from.
        assertEquals(R.drawable.ic_vmail, icon(all, 0, R.id.vmailIcon_contactListItem));
        assertEquals(R.drawable.tranparent, icon(all, 1, R.id.vmailIcon_contactListItem));
    }

    @Test
    public void tabsShowAllAppUsersAndFavourites() throws Exception {
        Host.server().addAccount(annEmail, "x", "Ann", "Lee", annDigits());
        // Starring Bob in the address book before the import makes him the only favourite.
        book.star(bob);
        ContactsHostFragment host = openContacts(openMain());
        ContactsListFragment all = page(host, AllContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(all).equals(Arrays.asList("Ann Lee", "Bob Ray"))));
        // Once the rows are there, the progress bar is gone.
        assertEquals(View.GONE, all.getView().findViewById(R.id.progressBar_contactsListTab).getVisibility());

        TabHost tabs = (TabHost) host.getView().findViewById(android.R.id.tabhost);
        // Tab 1 shows only app users and tab 2 only starred contacts; each page is fetched from
        // the host after the switch, and then its rows are awaited.
        tabs.setCurrentTab(1);
        ContactsListFragment users = page(host, VmailContactsFragment.class);
        assertTrue(rows(users).toString(), Host.waitFor(() -> rows(users).equals(Arrays.asList("Ann Lee"))));
        tabs.setCurrentTab(2);
        ContactsListFragment favourites = page(host, FavoriteContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(favourites).equals(Arrays.asList("Bob Ray"))));
    }

    @Test
    public void searchFiltersTheShownTabByName() throws Exception {
        ActivityController<MainActivity> main = openMain();
        ContactsListFragment all = page(openContacts(main), AllContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(all).size() == 2));

        // The search item sits in the action bar's ActionMenuView, found by walking the decor
        // view; expanding the item gives its SearchView.
        MenuItem item = menu(main.get()).findItem(R.id.action_search_contacts);
        MenuItemCompat.expandActionView(item);
        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        // Setting the query without submitting filters by name: "bo" leaves Bob Ray, and an empty
        // query brings both rows back.
        search.setQuery("bo", false);
        assertTrue(Host.waitFor(() -> rows(all).equals(Arrays.asList("Bob Ray"))));
        search.setQuery("", false);
        assertTrue(Host.waitFor(() -> rows(all).size() == 2));
    }

    @Test
    public void tappingAContactShowsItsDetails() throws Exception {
        Host.server().addAccount(annEmail, "x", "Ann", "Lee", annDigits());
        PersonDetailsActivity details = openDetails(openMain(), "Ann Lee");
        assertEquals("Ann Lee", details.getSupportActionBar().getSubtitle());
        ListView list = (ListView) details.findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row is either a section label or a recipient entry, and the text is read from
            // whichever of the two views the row has.
            TextView text = (TextView) (row.findViewById(R.id.recipient_data) != null ? row.findViewById(R.id.recipient_data) : row.findViewById(R.id.section_label));
            texts.add(text.getText().toString());
        }
        // Sections come in the order Vmail, Email, Phone, each followed by its entries. The Vmail
        // entry shows Ann's name, and the phone is shown as + followed by its digits.
        assertEquals(Arrays.asList("Vmail", "Ann Lee", "Email", annEmail, "Phone", "+" + annDigits()), texts);
    }

    @Test
    public void favouritesMenuStarsAndUnstarsTheContact() throws Exception {
        ActivityController<MainActivity> main = openMain();
        PersonDetailsActivity details = openDetails(main, "Ann Lee");
        // performIdentifierAction runs the item as a tap would. The star reaches the address book
        // at once, while the menu's switch to remove_from_favorites is awaited.
        menu(details).performIdentifierAction(R.id.add_to_favorites, 0);
        assertTrue(book.isStarred(ann));
        assertTrue(Host.waitFor(() -> menu(details).findItem(R.id.remove_from_favorites).isVisible()));

        ContactsHostFragment host = openContacts(main);
        ((TabHost) host.getView().findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ContactsListFragment favourites = page(host, FavoriteContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(favourites).equals(Arrays.asList("Ann Lee"))));

        menu(details).performIdentifierAction(R.id.remove_from_favorites, 0);
        assertFalse(book.isStarred(ann));
        // Unstarring empties the favourites tab.
        assertTrue(Host.waitFor(() -> rows(favourites).isEmpty()));
    }

    @Test
    public void blockAndUnblockAreStoredAndSent() throws Exception {
        Host.server().addAccount(annEmail, "x", "Ann", "Lee", annDigits());
        ActivityController<MainActivity> main = openMain();
        String email = uuid(Recipients.RecipientDataTypes.EmailType, annEmail);
        // Opens the details of Ann's email recipient rather than those of her contact.
        PersonDetailsActivity details = openRecipient(main.get(), email);
        menu(details).performIdentifierAction(R.id.block, 0);
        assertTrue(recipient(email).isBlocked);
        // Blocking sets the local flag at once. The server then reports the recipient as blocked,
        // and the menu shows unblock.
        assertTrue(Host.waitForRequests(() -> serverBlocks(email)));
        assertTrue(Host.waitFor(() -> menu(details).findItem(R.id.unblock).isVisible()));
        // Only one of Ann's recipients is blocked, so her contact is PARTIALLY_BLOCK.
        assertEquals(Contacts.BlockedState.PARTIALLY_BLOCK, DatabaseHelper.getInstance().getContactsDao().queryForId(ann).blockedState);

        menu(details).performIdentifierAction(R.id.unblock, 0);
        assertFalse(recipient(email).isBlocked);
        assertTrue(Host.waitForRequests(() -> !serverBlocks(email)));
    }

    @Test
    public void failedBlockRequestIsUndone() throws Exception {
        ActivityController<MainActivity> main = openMain();
        String email = uuid(Recipients.RecipientDataTypes.EmailType, annEmail);
        PersonDetailsActivity details = openRecipient(main.get(), email);
        // With no active network, the block request is expected to fail, and the local flag must
        // go back to unblocked.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        menu(details).performIdentifierAction(R.id.block, 0);
        assertTrue(Host.waitForRequests(() -> !recipient(email).isBlocked));
    }

    @Test
    public void recipientDetailsShowTheRecipientAndItsContacts() throws Exception {
        // A second entry with Ann's email, so that recipient belongs to two contacts.
        long other = book.addContact("Ann Work");
        book.addEmail(other, annEmail);
        PersonDetailsActivity details = openRecipient(openMain().get(), uuid(Recipients.RecipientDataTypes.EmailType, annEmail));
        // The header shows the address itself, and the list shows the two contacts that hold it,
        // in name order.
        assertEquals(annEmail, ((TextView) details.findViewById(R.id.person_name)).getText().toString());
        ListView list = (ListView) details.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.contact_name)).getText().toString());
        }
        assertEquals(Arrays.asList("Ann Lee", "Ann Work"), names);
    }

    @Test
    public void tappingAnAddressOpensItsChat() throws Exception {
        PersonDetailsActivity details = openDetails(openMain(), "Ann Lee");
        ListView list = (ListView) details.findViewById(R.id.listView);
        // Ann has no server account here, so the first section is Email, and the row after its
        // label is her email.
        int emailRow = list.getHeaderViewsCount() + 1;
        // A tap on the address's avatar opens its recipient details instead.
        list.getAdapter().getView(emailRow, null, list).findViewById(R.id.avatar).performClick();
        Intent recipientDetails = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(uuid(Recipients.RecipientDataTypes.EmailType, annEmail), recipientDetails.getStringExtra("recipientUUID"));
        // A tap on the row itself opens ChatViewActivity and finishes the details screen.
        list.performItemClick(null, emailRow, list.getAdapter().getItemId(emailRow));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), chat.getComponent().getClassName());
        // The contact's combined chat, whose current recipient is the tapped address.
        assertEquals(String.valueOf(ann), chat.getStringExtra("chatUUID"));
        assertEquals(Chats.ChatTypes.Parent, DatabaseHelper.getInstance().getChatsDao().queryForId(String.valueOf(ann)).type);
        assertTrue(details.isFinishing());
    }

    @Test
    public void chatSettingsInfoOpensTheLinkedContacts() throws Exception {
        // Ann Work shares Ann's email, so that address links to two contacts while Bob's address
        // links to one.
        long work = book.addContact("Ann Work");
        book.addEmail(work, annEmail);
        ActivityController<MainActivity> main = openMain();

        // For Bob's address the info button opens his contact details directly, with his id as
        // contactId.
        infoButton(openChatSettings(main, "Bob Ray"), "bob" + n + "@book.example").performClick();
        Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bob, one.getLongExtra("contactId", 0));

        ChatSettingsFragment settings = openChatSettings(main, "Ann Lee");
        // For Ann's address it shows a dialog to choose between her two contacts, and choosing
        // position 1 opens Ann Work.
        infoButton(settings, annEmail).performClick();
        assertTrue(Host.waitFor(() -> settings.getChildFragmentManager().findFragmentByTag("selectContactDialog") != null));
        SelectLinkedContactDialog dialog = (SelectLinkedContactDialog) settings.getChildFragmentManager().findFragmentByTag("selectContactDialog");
        ListView choices = list(dialog.getView());
        assertEquals(2, choices.getAdapter().getCount());
        choices.performItemClick(null, 1, 1);
        Intent picked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(work, picked.getLongExtra("contactId", 0));
    }

    /** Opens the chat with the contact's email from its details, and that chat's settings. */
    private ChatSettingsFragment openChatSettings(ActivityController<MainActivity> main, String name) throws Exception {
        ListView list = (ListView) openDetails(main, name).findViewById(R.id.listView);
        // The row after the first section label is the email for contacts with no Vmail section,
        // as with Ann and Bob in the tests that call this.
        int emailRow = list.getHeaderViewsCount() + 1;
        list.performItemClick(null, emailRow, list.getAdapter().getItemId(emailRow));
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatViewActivity chatView = Robolectric.buildActivity(ChatViewActivity.class, chat).setup().get();
        ChatSettingsFragment settings = (ChatSettingsFragment) chatView.getSupportFragmentManager().findFragmentById(R.id.chat_settings_place_holder);
        ListView recipients = (ListView) settings.getView().findViewById(R.id.recipients_list);
        // Waits until the participant list has at least one row past its headers.
        assertTrue(Host.waitFor(() -> recipients.getAdapter().getCount() > recipients.getHeaderViewsCount()));
        return settings;
    }

    /** The info button of the chat settings row that shows the given address. */
    private static View infoButton(ChatSettingsFragment settings, String address) {
        ListView recipients = (ListView) settings.getView().findViewById(R.id.recipients_list);
        // Scans the non-header rows, each built fresh, and throws AssertionError when no row shows
        // the address.
        for (int i = recipients.getHeaderViewsCount(); i < recipients.getAdapter().getCount(); i++) {
            View row = recipients.getAdapter().getView(i, null, recipients);
            if (((TextView) row.findViewById(R.id.recipient_data)).getText().toString().equals(address)) {
                return row.findViewById(R.id.recipient_info);
            }
        }
        throw new AssertionError("no row for " + address);
    }

    @Test
    public void addContactOpensTheAddressBookEditor() throws Exception {
        ActivityController<MainActivity> main = openMain();
        openContacts(main);
        // On the contacts tab, the add_contact item starts the address book's insert screen for a
        // new contact.
        menu(main.get()).performIdentifierAction(R.id.add_contact, 0);
        Intent insert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
    }

    /** Opens a recipient's details as a tap on its avatar in a chat does. */
    private PersonDetailsActivity openRecipient(Activity from, String uuid) throws Exception {
        // IntentsHelper starts the activity; the started intent is taken back, and the screen is
        // built from it.
        IntentsHelper.RecipientDetails(from, uuid);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonDetailsActivity details = Robolectric.buildActivity(PersonDetailsActivity.class, intent).setup().get();
        // The condition never holds and the result is ignored; the call is made only for the
        // waiting it does.
        Host.waitFor(() -> false);
        return details;
    }

    private static Recipients recipient(String uuid) {
        try {
            // SQLException is rethrown unchecked so the lookup fits inside waitFor lambdas.
            return DatabaseHelper.getInstance().getRecipientsDao().queryForId(uuid);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the server holds the recipient as blocked by the signed-in user. */
    private static boolean serverBlocks(String uuid) {
        try {
            // Sends the recipient uuid as the only key of the contacts JSON, with the signed-in
            // user's token, and looks for is_blocked true in the raw response text.
            Map<String, Object> fields = new HashMap<>();
            fields.put("auth_token", AccountUtils.peekAuthToken());
            fields.put("contacts", "{\"" + uuid + "\":{}}");
            return Host.server().post("Account/syncRecipients", fields).contains("\"is_blocked\":true");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private ContactsHostFragment openContacts(ActivityController<MainActivity> main) throws Exception {
        ((ViewPager) main.get().findViewById(R.id.pager)).setCurrentItem(1);
        Host.waitFor(() -> true);
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ContactsHostFragment) {
                return (ContactsHostFragment) f;
            }
        }
        throw new AssertionError("no contacts tab");
    }

    private PersonDetailsActivity openDetails(ActivityController<MainActivity> main, String name) throws Exception {
        // Opens the All page and waits for the name to appear. rows lists names in adapter order,
        // so the index found is also the list position clicked, with the adapter id for that row.
        ContactsListFragment all = page(openContacts(main), AllContactsFragment.class);
        assertTrue(Host.waitFor(() -> rows(all).contains(name)));
        int row = rows(all).indexOf(name);
        ListView list = all.getListView();
        list.performItemClick(null, row, list.getAdapter().getItemId(row));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PersonDetailsActivity details = Robolectric.buildActivity(PersonDetailsActivity.class, intent).setup().get();
        Host.waitFor(() -> false);
        return details;
    }

    /**
     * Depth-first search for the first ListView inside view, view itself included; returns null
     * when there is none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The options menu the action bar shows. */
    private static Menu menu(Activity activity) {
        return menu(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search for the first ActionMenuView; returns null when the window has none.
     */
    private static Menu menu(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Menu menu = menu(((ViewGroup) view).getChildAt(i));
                if (menu != null) {
                    return menu;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first child fragment of the given class; the tab pages are children of the
     * contacts host, not of the activity.
     */
    private static <T extends Fragment> T page(ContactsHostFragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Reads each row's person_name from views built without reuse, so the names follow the
     * adapter's current items and order.
     */
    private static List<String> rows(ContactsListFragment page) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = page.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, page.getListView());
            names.add(((TextView) row.findViewById(R.id.person_name)).getText().toString());
        }
        return names;
    }

    private static int icon(ContactsListFragment page, int position, int id) {
        View row = page.getListAdapter().getView(position, null, page.getListView());
        // The shadow reports the resource id the drawable was loaded from, so the icon can be
        // compared with an R.drawable id.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
