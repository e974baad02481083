/*
 * Drives the chat screens under Robolectric against the ApiServer that Host provides, and checks
 * both what the user sees and what the server ends up holding. Before each test, setUp starts Host
 * and keeps its server, which the helpers use to sign other accounts in and to post chats and
 * messages as them. Each test signs the user in through Host and seeds chats on the server or
 * contacts in the local database. It then opens MainActivity, the recipient picker or
 * ChatViewActivity and acts through menus, rows and dialogs. Results that arrive later are polled
 * with Host.waitFor or Host.waitForRequests inside assertTrue, and queued main-looper tasks are
 * run with idle() before a dialog or row is read.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixsafen.activities.MainActivity;
import com.ixsafen.custom_components.widget.TriStateCheckable;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.contentProvider.VmailContentProvider;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Contacts;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.helpers.MessagesManager;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chats.fragments.ChatListFragment;
import com.ixsafen.messages.chats.loaders.ChatListLoader;
import com.ixsafen.messages.recipients_selection.RecipientSelectionActivity;
import com.ixsafen.server.ApiServer;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;
import com.quentindommerc.superlistview.SuperListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * Registers Host.SystemAccountManager as a Robolectric shadow for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ChatsTest {

    /**
     * Set anew in each setUp from Host.server(); the helpers sign other accounts in and post
     * requests through it.
     */
    private ApiServer server;

    /**
     * Runs before each test: Host.start() comes first and the server reference is taken
     * afterwards, so no test reads the server before Host has been started.
     */
    @Before
    public void setUp() throws Exception {
        Host.start();
        server = Host.server();
    }

    /** Another account starts a group chat with the user and writes in it; returns the chat uuid. */
    private String chatFrom(String email, String name, long toUserId, String text) throws Exception {
        // Uses chat_type "2", the group type the comment above speaks of; tests pass "1" to the
        // overload below for a private chat.
        return chatFrom(email, name, toUserId, text, "2");
    }

    /**
     * Signs in as email and creates the chat on the server with one recipient, the user toUserId.
     * It then sends text into that chat, so the chat already holds one message when the user's app
     * fetches it. The recipient key is "1-" followed by the salted SHA-256 of the decimal id: id
     * 42 gives "1-" plus saltedSHA256("42"), and the entry's address is the plain id. A new random
     * UUID names both the chat and the message, so each call makes a new chat.
     */
    private String chatFrom(String email, String name, long toUserId, String text, String type) throws Exception {
        String token = server.signIn(email);
        String chat = UUID.randomUUID().toString();
        String to = "1-" + SimpleCrypto.saltedSHA256(String.valueOf(toUserId));
        server.post("Chat/create", Map.of("auth_token", token, "uuid", chat, "name", name, "chat_type", type,
                "recipients", "{\"" + to + "\":{\"address\":\"" + toUserId + "\"}}"));
        // Sent after Chat/create, so the message goes into a chat the server already has.
        server.post("Message/send", Map.of("auth_token", token, "chat_uuid", chat,
                "uuid", UUID.randomUUID().toString(), "text", text));
        return chat;
    }

    /**
     * The chats list is a SuperListview wrapper; getList() returns the ListView inside it, which
     * holds the adapter the tests read.
     */
    private static ListView chatList(MainActivity main) {
        return ((SuperListview) main.findViewById(R.id.chats_list)).getList();
    }

    /**
     * Builds the row at position with no view to reuse, so the text comes from a fresh binding of
     * the adapter's item rather than from a recycled row.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The options menu as the main screen prepares it for its current tab. */
    private static Menu menu(MainActivity main) {
        // A new MenuBuilder is made on each call, so items set for an earlier tab do not carry
        // over. The tests read item visibility only after onPrepareOptionsMenu, which runs after
        // onCreateOptionsMenu has filled the menu.
        Menu menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        return menu;
    }

    @Test
    public void mainScreenSwitchesTabsAndBackReturnsToMessages() throws Exception {
        Host.signedIn("ann@chats.example", "secret", "15557001");
        MainActivity main = Host.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        ActionBar bar = main.getSupportActionBar();
        // The bar holds two tabs. Tab 0 is the chats tab, whose menu shows start_new_chat. Tab 1's
        // menu shows add_contact instead.
        assertEquals(2, bar.getTabCount());

        assertTrue(menu(main).findItem(R.id.start_new_chat).isVisible());
        assertFalse(menu(main).findItem(R.id.add_contact).isVisible());
        // Selecting a bar tab moves the pager, and the pager moves below select the matching bar
        // tab, so the two stay in step both ways.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        assertFalse(menu(main).findItem(R.id.start_new_chat).isVisible());
        assertTrue(menu(main).findItem(R.id.add_contact).isVisible());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());

        // From tab 1, the first back press returns the pager to tab 0 and leaves the activity
        // running; only a second press, on tab 0, finishes it.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Pulls the list down: what the list stand-in's swipe layout does at the end of a pull. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = ((SuperListview) main.findViewById(R.id.chats_list)).getSwipeToRefresh();
        // SwipeRefreshLayout keeps its OnRefreshListener in the private field mListener, with no
        // public getter. Reflection fetches it, and onRefresh() is called directly instead of
        // playing a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void chatListShowsChatsOthersStartedNewestFirstAndRefreshes() throws Exception {
        // Bob's account is added before the user signs in, so chatFrom can sign in as him.
        server.addAccount("bob2@chats.example", "x", "Bob", "Stone", "15557012");
        Host.signedIn("ann2@chats.example", "secret", "15557011");
        // The signed-in user's server id, read back from preferences; the chats below are
        // addressed to it.
        long ann = Long.parseLong(PreferencesUtil.getVmailId());
        chatFrom("bob2@chats.example", "Trip", ann, "first");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        // waitFor's result is asserted, so the test fails if the row count never reaches one.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("Trip", rowText(list, 0, R.id.chat_name));
        assertEquals("first", rowText(list, 0, R.id.chat_message_preview));
        assertFalse(rowText(list, 0, R.id.chat_last_message_date).isEmpty());
        // One unread message: the single one Bob sent into the chat.
        assertEquals("1", rowText(list, 0, R.id.chat_unread_count));

        // Puts more than a second between the two chats, so the second chat is stamped clearly
        // later than the first and the newest-first order checked below does not hinge on
        // sub-second times.
        Thread.sleep(1100);
        // A private chat with no name shows the other participant's.
        chatFrom("bob2@chats.example", "", ann, "second", "1");
        // A pull refresh asks for the chats again so the second chat can appear.
        pullToRefresh(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        // Row 0 is the newer private chat, named from Bob's first and last names, and the older
        // group chat Trip moves down to row 1.
        assertEquals("Bob Stone", rowText(list, 0, R.id.chat_name));
        assertEquals("Trip", rowText(list, 1, R.id.chat_name));
    }

    @Test
    public void closedMainScreenStopsWatchingTheChats() throws Exception {
        Host.signedIn("ann12@chats.example", "secret", "15557121");
        // Built through the controller rather than Host.openMain, so the test can step the
        // activity through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<MainActivity> screen =
                Robolectric.buildActivity(MainActivity.class).setup();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // While the screen is up, at least one ContentObserver is registered on the chats view
        // URI.
        assertFalse(shadowOf(resolver).getContentObservers(VmailContentProvider.CHATS_VIEW_URI).isEmpty());

        // After the full teardown no observer is left on that URI, so later changes to the chats
        // no longer reach the destroyed screen.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(resolver).getContentObservers(VmailContentProvider.CHATS_VIEW_URI).isEmpty());
        // The condition is already true, so the assertion holds as long as Host.waitForRequests
        // reports true for it.
        assertTrue(Host.waitForRequests(() -> true));
    }

    @Test
    public void scrollingToTheEndOfTheChatListLoadsMore() throws Exception {
        server.addAccount("bob9@chats.example", "x", "Bob", "Stone", "15557082");
        Host.signedIn("ann9@chats.example", "secret", "15557081");
        // Creates 21 chats, each from Bob with one message. The first load is expected to stop at
        // ITEM_TO_LOAD_LIMIT rows, which must be fewer than 21 for this test.
        for (int i = 0; i < 21; i++) {
            chatFrom("bob9@chats.example", "Chat " + i, Long.parseLong(PreferencesUtil.getVmailId()), "hi");
        }
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == ChatListLoader.ITEM_TO_LOAD_LIMIT));
        // Selecting the last loaded row brings the end of the list into view, which loads the next
        // page; the count then reaches all 21.
        list.setSelection(list.getAdapter().getCount() - 1);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 21));
    }

    private static Fragment chatListFragment(MainActivity main) {
        // Scans the activity's top-level fragments and returns the first ChatListFragment; the
        // chat list's dialogs live in its child fragment manager.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChatListFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no chat list");
    }

    /** Chooses an item of the chat list's context menu for a row, as a long press then a tap do. */
    private static void contextMenu(MainActivity main, int position, int itemId) {
        ListView list = chatList(main);
        View row = list.getAdapter().getView(position, null, list);
        // Calls the activity's context-menu path directly with a menu item whose menu info names
        // the row. The row view is built fresh, and both position and id are set to position.
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
        // Runs the tasks queued on the main looper, so work the item started there, such as
        // committing a dialog fragment, is done before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the chat list's dialog with that tag. */
    private static void dialogButton(MainActivity main, String tag, int buttonId) {
        // Looks the dialog up by tag in the chat list fragment's child fragment manager; an
        // unknown tag gives null, and the next line then throws.
        DialogFragment dialog = (DialogFragment) chatListFragment(main).getChildFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(buttonId).performClick();
    }

    private static void typeInDialog(MainActivity main, String tag, String text) {
        typeIn((ViewGroup) chatListFragment(main).getChildFragmentManager().findFragmentByTag(tag).getView(), text);
    }

    /**
     * Sets text on every EditText that is a direct child of view. Nested ones are not reached, and
     * when there are none the call does nothing.
     */
    private static void typeIn(ViewGroup view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                ((EditText) view.getChildAt(i)).setText(text);
            }
        }
    }

    private static long messagesStored() {
        try {
            // Counts all stored messages through the DAO; SQLException is rethrown unchecked so
            // the method can run inside waitFor lambdas.
            return DatabaseHelper.getInstance().getMessagesDao().countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private String serverChats(String email) {
        try {
            // Signs in as email afresh and asks for that account's chats from date 0, returning
            // the raw response. Tests search it for names, texts or uuids with contains(), and
            // IOException is rethrown unchecked for use in lambdas.
            return server.post("Chat/getList", Map.of("auth_token", server.signIn(email), "fromDate", "0"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void renameGroupChatReachesListAndServerAndAFailedOneIsUndone() throws Exception {
        server.addAccount("bob3@chats.example", "x", "Bob", "Stone", "15557022");
        Host.signedIn("ann3@chats.example", "secret", "15557021");
        chatFrom("bob3@chats.example", "Trip", Long.parseLong(PreferencesUtil.getVmailId()), "hi");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));

        // Opens the rename dialog for row 0 through the context menu, types the new name and
        // confirms. The name must then appear in the row and in Bob's server list, quoted as a
        // JSON string.
        contextMenu(main, 0, R.id.rename_chat);
        typeInDialog(main, "renameChatDialog", "Holiday");
        dialogButton(main, "renameChatDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> rowText(list, 0, R.id.chat_name).equals("Holiday")));
        assertTrue(Host.waitFor(() -> serverChats("bob3@chats.example").contains("\"Holiday\"")));

        contextMenu(main, 0, R.id.rename_chat);
        // A blank name is confirmed the same way, and per the test's name this rename is expected
        // to fail.
        typeInDialog(main, "renameChatDialog", " ");
        dialogButton(main, "renameChatDialog", R.id.sdl__positive_button);
        // The chat's uuid is read from the row's ChatsView item, so the database row can be
        // checked directly.
        String chat = ((ChatsView) list.getAdapter().getItem(0)).uuid;
        // Right after confirming, the blank name is already stored in the local chat row.
        assertEquals(" ", DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chat).name);
        // The failed request must then put the earlier name back, first in the database and then
        // in the list row.
        assertTrue(Host.waitFor(() -> "Holiday".equals(DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chat).name)));
        assertTrue(Host.waitFor(() -> rowText(list, 0, R.id.chat_name).equals("Holiday")));
    }

    @Test
    public void deleteChatsFromContextMenuAndEditModeEmptiesTheList() throws Exception {
        server.addAccount("bob4@chats.example", "x", "Bob", "Stone", "15557032");
        Host.signedIn("ann4@chats.example", "secret", "15557031");
        long ann = Long.parseLong(PreferencesUtil.getVmailId());
        for (String name : new String[] {"One", "Two", "Three"}) {
            chatFrom("bob4@chats.example", name, ann, "hi " + name);
        }
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));

        // Deletes row 0 once the dialog is confirmed, which leaves two chats.
        contextMenu(main, 0, R.id.delete_chat);
        dialogButton(main, "chatDeleteDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));

        // Edit mode is entered from the options menu. The two row clicks below mark rows 0 and 1,
        // and the delete button acts on those marked rows.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.edit_chats));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        main.findViewById(R.id.deleteButton_messagesTab).performClick();
        // Lets the delete button's queued work run, so the confirm dialog exists before its button
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        dialogButton(main, "chatDeleteDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
        // Every seeded message starts with "hi ", so its absence means none of the three chats is
        // on the user's server list any more. The local message table must then be empty too.
        assertTrue(Host.waitFor(() -> !serverChats("ann4@chats.example").contains("hi ")));
        assertTrue(Host.waitFor(() -> messagesStored() == 0));
    }

    @Test
    public void tappingEditAgainKeepsTheDeleteBar() throws Exception {
        server.addAccount("bob10@chats.example", "x", "Bob", "Stone", "15557102");
        Host.signedIn("ann10@chats.example", "secret", "15557101");
        chatFrom("bob10@chats.example", "One", Long.parseLong(PreferencesUtil.getVmailId()), "hi");
        MainActivity main = Host.openMain();
        assertTrue(Host.waitFor(() -> chatList(main).getAdapter().getCount() == 1));

        // Selecting edit a second time must not leave edit mode: the delete bar stays visible.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.edit_chats));
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.edit_chats));
        assertEquals(View.VISIBLE, main.findViewById(R.id.delete_bar).getVisibility());
    }

    @Test
    public void aRowReusedForAChatWithoutMessagesShowsNoPreview() throws Exception {
        server.addAccount("bob11@chats.example", "x", "Bob", "Stone", "15557112");
        Host.signedIn("ann11@chats.example", "secret", "15557111");
        long ann = Long.parseLong(PreferencesUtil.getVmailId());
        chatFrom("bob11@chats.example", "Talk", ann, "hello");
        // Creates a second group chat, Quiet, with the user as recipient but sends no message into
        // it, so that chat has no last message.
        server.post("Chat/create", Map.of("auth_token", server.signIn("bob11@chats.example"), "uuid", UUID.randomUUID().toString(),
                "name", "Quiet", "chat_type", "2", "recipients", "{\"1-" + SimpleCrypto.saltedSHA256(String.valueOf(ann)) + "\":{}}"));
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        // The order of the two rows is not relied on; talk holds the index of the chat that has a
        // message.
        int talk = rowText(list, 0, R.id.chat_name).equals("Talk") ? 0 : 1;

        // Binds Talk into a new row, then passes that row as the convertView for Quiet, as the
        // list does when it recycles a view. The preview must be cleared rather than keep "hello".
        View row = list.getAdapter().getView(talk, null, list);
        list.getAdapter().getView(1 - talk, row, list);
        assertEquals("Quiet", ((TextView) row.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.chat_message_preview)).getText().toString());
    }

    /** Puts an address-book contact with these recipients into the app's contacts, as the contacts import does. */
    private static void contact(long id, String name, Recipients... recipients) throws SQLException {
        DatabaseHelper db = DatabaseHelper.getInstance();
        Contacts contact = new Contacts(id, "key" + id, name, false, 1);
        // The contact is NOT_VMAIL unless one of its recipients has VmailType, which makes it
        // SINGLE_VMAIL; with no recipients it stays NOT_VMAIL and gets no links.
        contact.vmailIndicatorState = Contacts.VmailIndicatorState.NOT_VMAIL;
        for (Recipients recipient : recipients) {
            if (recipient.dataType == Recipients.RecipientDataTypes.VmailType) {
                contact.vmailIndicatorState = Contacts.VmailIndicatorState.SINGLE_VMAIL;
            }
        }
        // The contact is written before its recipients because each relation links the stored
        // contact to a recipient; createOrUpdate lets a repeated id overwrite the earlier row.
        db.getContactsDao().createOrUpdate(contact);
        for (Recipients recipient : recipients) {
            db.getRecipientsDao().createOrUpdate(recipient);
            db.getContactsToRecipientsDao().addRelation(contact, recipient);
        }
        // The import and the server sync are done, so the main screen does not run them again.
        PreferencesUtil.setContactsSyncedWithLocal(true);
        PreferencesUtil.setContactsSyncedWithRemote(true);
    }

    private static Recipients recipient(Recipients.RecipientDataTypes type, String address) {
        // The address becomes the recipient's value; the third argument is passed as null.
        return new Recipients(address, type, null);
    }

    /** Opens the recipient picker the intent names and waits for its contacts, all groups expanded. */
    private static RecipientSelectionActivity openPicker(Intent intent) throws Exception {
        // Fails early if the intent targets another screen.
        assertEquals(RecipientSelectionActivity.class.getName(), intent.getComponent().getClassName());
        RecipientSelectionActivity picker = Robolectric.buildActivity(RecipientSelectionActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_recipient_expandable_list_View);
        // Contacts arrive after setup, so the group count is awaited before the groups are
        // expanded, and idle then lets the expanded rows be laid out.
        assertTrue(Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0));
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.expandGroup(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /** The row on screen for a group (child -1) or a child of the picker's list. */
    private static View pickerRow(RecipientSelectionActivity picker, int group, int child) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_recipient_expandable_list_View);
        // The group and child positions are packed into one long and mapped to a position in the
        // flattened list. That position is made relative to the first visible row because
        // getChildAt indexes only views on screen, so a row off screen gives null.
        long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
        return list.getChildAt(list.getFlatListPosition(packed) - list.getFirstVisiblePosition());
    }

    /** Taps a recipient row; as on a device, a row the list disables takes no tap. Returns whether it was enabled. */
    private static boolean tapRecipient(RecipientSelectionActivity picker, int group, int child) {
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_recipient_expandable_list_View);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // The flat adapter's isEnabled at the child's flat position decides; a click passes the
        // row's view, flat position and adapter id.
        boolean enabled = list.getAdapter().isEnabled(flat);
        if (enabled) {
            list.performItemClick(pickerRow(picker, group, child), flat, list.getAdapter().getItemId(flat));
        }
        // Idle runs whether or not the row was clicked, so the check states a click changed are
        // updated before the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return enabled;
    }

    @Test
    public void newGroupChatIsCreatedOpenedAndReachesServerWithFirstMessage() throws Exception {
        // Bob and Cy are app users, each known as a contact with one Vmail recipient; Al has only
        // an email address.
        long bob = server.addAccount("bob5@chats.example", "x", "Bob", "Stone", "15557042");
        long cy = server.addAccount("cy5@chats.example", "x", "Cy", "Rowe", "15557043");
        Host.signedIn("ann5@chats.example", "secret", "15557041");
        contact(7, "Bob Stone", recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(bob)));
        contact(8, "Cy Rowe", recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(cy)));
        contact(6, "Al Finch", recipient(Recipients.RecipientDataTypes.EmailType, "al5@chats.example"));
        MainActivity main = Host.openMain();

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.start_new_chat));
        RecipientSelectionActivity picker = openPicker(shadowOf(main).getNextStartedActivity());
        ExpandableListView contacts = (ExpandableListView) picker.findViewById(R.id.contact_recipient_expandable_list_View);
        // The default tab lists all three contacts.
        assertEquals(3, contacts.getExpandableListAdapter().getGroupCount());
        ((TabHost) picker.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tagVmailContacts");
        assertTrue(Host.waitFor(() -> contacts.getExpandableListAdapter().getGroupCount() == 2));
        for (int i = 0; i < 2; i++) {
            contacts.expandGroup(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 of each group is that contact's Vmail recipient, and both taps must be accepted.
        assertTrue(tapRecipient(picker, 0, 0));
        assertTrue(tapRecipient(picker, 1, 0));
        // Confirming the two recipients finishes the picker and starts ChatViewActivity in group
        // mode.
        picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.select));
        assertTrue(picker.isFinishing());

        Intent chatView = shadowOf(picker).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), chatView.getComponent().getClassName());
        assertEquals(ChatViewActivity.GROUP_CHAT_MODE, chatView.getIntExtra(ChatViewActivity.KEY_CHAT_MODE, 0));
        String chat = chatView.getStringExtra("chatUUID");
        // The new chat is not on the server yet, so Bob's server list does not hold its uuid.
        assertFalse(serverChats("bob5@chats.example").contains(chat));

        // The first message is sent through MessagesManager with the chat uuid, a Text type and
        // the text; the second argument is passed as null.
        Bundle message = new Bundle();
        message.putString("chatUUID", chat);
        message.putSerializable("messageType", Messages.MessageTypes.Text);
        message.putString(MessagesManager.MESSAGE_TEXT_KEY, "hello all");
        MessagesManager.sendMessage(message, null);
        // Once Bob's list holds the text, Cy's list must hold the chat as well, since both were
        // picked.
        assertTrue(Host.waitFor(() -> serverChats("bob5@chats.example").contains("hello all")));
        assertTrue(serverChats("cy5@chats.example").contains(chat));
    }

    @Test
    public void groupRowShowsPartlyAndFullyCheckedAndGroupWithPhoneIsRefused() throws Exception {
        long bob = server.addAccount("bob6@chats.example", "x", "Bob", "Stone", "15557052");
        long cy = server.addAccount("cy6@chats.example", "x", "Cy", "Rowe", "15557053");
        Host.signedIn("ann6@chats.example", "secret", "15557051");
        // Each contact has two recipients, so each group has two children. The test expects them
        // in the order given here: Vmail first, then email or phone.
        contact(7, "Bob Stone", recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(bob)),
                recipient(Recipients.RecipientDataTypes.EmailType, "bob6@chats.example"));
        contact(8, "Cy Rowe", recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(cy)),
                recipient(Recipients.RecipientDataTypes.PhoneType, "15557053"));
        // Opens the picker directly with the extra mode 1 instead of going through the main
        // screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipientSelectionActivity.class).putExtra("mode", 1);
        RecipientSelectionActivity picker = openPicker(intent);

        // Checking one of Bob's two recipients puts his group row in PARTIALLY_CHECKED. Checking
        // the other gives CHECKED, and unchecking it again returns to partial, while Cy's
        // untouched group stays UNCHECKED.
        assertTrue(tapRecipient(picker, 0, 0));
        assertEquals(TriStateCheckable.PARTIALLY_CHECKED, ((TriStateCheckable) pickerRow(picker, 0, -1)).getCheckedState());
        // Rows the list builds afresh, with no view to reuse, show the same states.
        ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.contact_recipient_expandable_list_View);
        assertEquals(TriStateCheckable.PARTIALLY_CHECKED,
                ((TriStateCheckable) list.getExpandableListAdapter().getGroupView(0, true, null, list)).getCheckedState());
        assertTrue(((Checkable) list.getExpandableListAdapter().getChildView(0, 0, false, null, list)).isChecked());
        assertTrue(tapRecipient(picker, 0, 1));
        assertEquals(TriStateCheckable.CHECKED, ((TriStateCheckable) pickerRow(picker, 0, -1)).getCheckedState());
        assertTrue(tapRecipient(picker, 0, 1));
        assertEquals(TriStateCheckable.PARTIALLY_CHECKED, ((TriStateCheckable) pickerRow(picker, 0, -1)).getCheckedState());
        assertEquals(TriStateCheckable.UNCHECKED, ((TriStateCheckable) pickerRow(picker, 1, -1)).getCheckedState());

        // A phone recipient can't join a chat with others.
        assertFalse(tapRecipient(picker, 1, 1));
        // Nor does a group that holds one get made.
        assertNull(ChatsManager.getOrCreateChatForRecipientsUUIDs(new TreeSet<String>(Arrays.asList(
                RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.VmailType, String.valueOf(bob)),
                RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.PhoneType, "15557053"))), true));
        // The refused call must not leave a chat behind, so the chats table stays empty.
        assertEquals(0, DatabaseHelper.getInstance().getChatsDao().countOf());
    }

    private static ListView participants(ChatViewActivity chatView) {
        return (ListView) chatView.findViewById(R.id.recipients_list);
    }

    /** The participants' texts in the chat settings drawer, header left out. */
    private static List<String> participantTexts(ChatViewActivity chatView) {
        ListView list = participants(chatView);
        List<String> texts = new ArrayList<String>();
        // Starts after the header views so only participant rows are read, each built fresh.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.recipient_data)).getText().toString());
        }
        return texts;
    }

    @Test
    public void chatSettingsShowTheGroupAddParticipantsAndLeaveAndDelete() throws Exception {
        server.addAccount("bob7@chats.example", "x", "Bob", "Stone", "15557062");
        long dee = server.addAccount("dee7@chats.example", "x", "Dee", "Park", "15557063");
        Host.signedIn("ann7@chats.example", "secret", "15557061");
        contact(9, "Dee Park", recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(dee)),
                recipient(Recipients.RecipientDataTypes.PhoneType, "15557063"));
        // Bob starts group chat Trip with the user; Dee is not in it yet.
        String chat = chatFrom("bob7@chats.example", "Trip", Long.parseLong(PreferencesUtil.getVmailId()), "hi");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // ChatViewActivity is built from the intent that the row click started.
        ChatViewActivity chatView = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // The participant list shows Bob only; the user is not listed.
        assertTrue(Host.waitFor(() -> participantTexts(chatView).equals(Arrays.asList("Bob Stone"))));
        assertEquals(chatView.getString(R.string.group_chat), ((TextView) chatView.findViewById(R.id.chat_type)).getText().toString());
        assertEquals("Trip", ((TextView) chatView.findViewById(R.id.chat_name)).getText().toString());
        // The settings fragment hosts the rename and delete dialogs in its child fragment manager.
        Fragment settings = chatView.getSupportFragmentManager().findFragmentById(R.id.chat_settings_place_holder);

        // Rename is started from the chat's options menu, and idle attaches the dialog before its
        // view is read.
        chatView.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.rename_chat));
        shadowOf(Looper.getMainLooper()).idle();
        View rename = settings.getChildFragmentManager().findFragmentByTag("renameChatDialog").getView();
        typeIn((ViewGroup) rename, "Road trip");
        rename.findViewById(R.id.sdl__positive_button).performClick();
        assertTrue(Host.waitFor(() -> ((TextView) chatView.findViewById(R.id.chat_name)).getText().toString().equals("Road trip")));
        assertTrue(Host.waitFor(() -> serverChats("bob7@chats.example").contains("Road trip")));

        // Add participant starts the picker with this intent; the same intent is handed back with
        // the result below, so the chat screen can match it to its request.
        chatView.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.add_participant));
        Intent pick = shadowOf(chatView).getNextStartedActivity();
        RecipientSelectionActivity picker = openPicker(pick);
        // Dee's group has her Vmail recipient as child 0 and her phone as child 1; the phone row
        // is disabled, while the Vmail row can be picked.
        assertFalse(tapRecipient(picker, 0, 1));
        assertTrue(tapRecipient(picker, 0, 0));
        picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.select));
        // Delivers the picker's result intent to the chat screen with RESULT_OK, as the system
        // would after the picker finishes.
        shadowOf(chatView).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(Host.waitFor(() -> participantTexts(chatView).equals(Arrays.asList("Bob Stone", "Dee Park"))));
        // Once the participants show Dee, her server list must already hold the chat.
        assertTrue(serverChats("dee7@chats.example").contains(chat));

        // Leave and delete asks for confirmation. Once confirmed, the chat screen finishes, the
        // chat leaves the user's server list and the main list empties.
        chatView.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.leave_and_delete_chat));
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) settings.getChildFragmentManager().findFragmentByTag("chatDeleteDialog")).getView()
                .findViewById(R.id.sdl__positive_button).performClick();
        assertTrue(chatView.isFinishing());
        assertTrue(Host.waitFor(() -> !serverChats("ann7@chats.example").contains(chat)));
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
    }

    @Test
    public void parentChatCombinesAContactsChatsAndItsParticipantCanBeMadeCurrent() throws Exception {
        long bob = server.addAccount("bob8@chats.example", "x", "Bob", "Stone", "15557072");
        Host.signedIn("ann8@chats.example", "secret", "15557071");
        // Bob's two recipients are kept so their uuids can be compared with the parent chat's
        // current recipient.
        Recipients bobUser = recipient(Recipients.RecipientDataTypes.VmailType, String.valueOf(bob));
        Recipients bobEmail = recipient(Recipients.RecipientDataTypes.EmailType, "bob8@chats.example");
        contact(10, "Bob Stone", bobUser, bobEmail);
        // A private chat, type "1", from Bob to the user.
        chatFrom("bob8@chats.example", "Bob Stone", Long.parseLong(PreferencesUtil.getVmailId()), "hey", "1");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
        // The list shows a Parent item whose uuid is the contact id, 10, rather than the chat's
        // own uuid.
        assertEquals(Chats.ChatTypes.Parent, ((ChatsView) list.getAdapter().getItem(0)).type);
        assertEquals("10", ((ChatsView) list.getAdapter().getItem(0)).uuid);

        // A chat with the contact's other address goes into the same combined chat.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.start_new_chat));
        RecipientSelectionActivity picker = openPicker(shadowOf(main).getNextStartedActivity());
        // Child 1 of Bob's group is his email recipient. Picking it opens parent chat 10 in
        // PARENT_CHAT_MODE, with the email as the current recipient.
        assertTrue(tapRecipient(picker, 0, 1));
        picker.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.select));
        Intent open = shadowOf(picker).getNextStartedActivity();
        assertEquals("10", open.getStringExtra("chatUUID"));
        assertEquals(ChatViewActivity.PARENT_CHAT_MODE, open.getIntExtra(ChatViewActivity.KEY_CHAT_MODE, 0));
        assertEquals(bobEmail.uuid, DatabaseHelper.getInstance().getChatsRecipientsDao().getCurrentRecipientForParentChat("10"));
        // The list still shows one item, while the parent now has two child chats: the one Bob
        // started and the new one.
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals(2, ChatsManager.getChildChatsForParent("10").size());

        ChatViewActivity chatView = Robolectric.buildActivity(ChatViewActivity.class, open).setup().get();
        assertTrue(Host.waitFor(() -> participantTexts(chatView).size() == 2));
        assertEquals(chatView.getString(R.string.parent_chat), ((TextView) chatView.findViewById(R.id.chat_type)).getText().toString());
        ListView participants = participants(chatView);
        // The adapter position is the header count plus the index among the participant texts.
        // Clicking the Bob Stone row makes the Vmail recipient current.
        int userRow = participants.getHeaderViewsCount() + participantTexts(chatView).indexOf("Bob Stone");
        participants.performItemClick(participants.getAdapter().getView(userRow, null, participants), userRow, userRow);
        assertEquals(bobUser.uuid, DatabaseHelper.getInstance().getChatsRecipientsDao().getCurrentRecipientForParentChat("10"));
    }
}
