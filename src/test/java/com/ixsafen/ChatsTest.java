package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.activities.MainActivity;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.messages.chats.fragments.ChatListFragment;
import com.ixsafen.server.ApiServer;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;
import com.quentindommerc.superlistview.SuperListview;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ChatsTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Host.start();
        server = Host.server();
    }

    /** Another account starts a chat with the user and writes in it; returns the chat uuid. */
    private String chatFrom(String email, String name, long toUserId, String text) throws Exception {
        String token = server.signIn(email);
        String chat = UUID.randomUUID().toString();
        String to = "1-" + SimpleCrypto.saltedSHA256(String.valueOf(toUserId));
        server.post("Chat/create", Map.of("auth_token", token, "uuid", chat, "name", name, "chat_type", "2",
                "recipients", "{\"" + to + "\":{\"address\":\"" + toUserId + "\"}}"));
        server.post("Message/send", Map.of("auth_token", token, "chat_uuid", chat,
                "uuid", UUID.randomUUID().toString(), "text", text));
        return chat;
    }

    private static ListView chatList(MainActivity main) {
        return ((SuperListview) main.findViewById(R.id.chats_list)).getList();
    }

    private static String rowText(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void mainScreenSwitchesTabsAndBackReturnsToMessages() throws Exception {
        Host.signedIn("ann@example.com", "secret", "15550001");
        MainActivity main = Host.openMain();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        ActionBar bar = main.getSupportActionBar();
        assertEquals(2, bar.getTabCount());

        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
        pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());

        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Pulls the list down: what the list stand-in's swipe layout does at the end of a pull. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = ((SuperListview) main.findViewById(R.id.chats_list)).getSwipeToRefresh();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void chatListShowsChatsOthersStartedNewestFirstAndRefreshes() throws Exception {
        server.addAccount("bob2@example.com", "x", "Bob", "Stone", "15550012");
        Host.signedIn("ann2@example.com", "secret", "15550011");
        long ann = Long.parseLong(PreferencesUtil.getVmailId());
        chatFrom("bob2@example.com", "Trip", ann, "first");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));
        assertEquals("Trip", rowText(list, 0, R.id.chat_name));
        assertEquals("first", rowText(list, 0, R.id.chat_message_preview));
        assertEquals("1", rowText(list, 0, R.id.chat_unread_count));

        Thread.sleep(1100);
        chatFrom("bob2@example.com", "Party", ann, "second");
        pullToRefresh(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));
        assertEquals("Party", rowText(list, 0, R.id.chat_name));
        assertEquals("Trip", rowText(list, 1, R.id.chat_name));
    }

    private static Fragment chatListFragment(MainActivity main) {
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
        main.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(row, position, position);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the chat list's dialog with that tag. */
    private static void dialogButton(MainActivity main, String tag, int buttonId) {
        DialogFragment dialog = (DialogFragment) chatListFragment(main).getChildFragmentManager().findFragmentByTag(tag);
        dialog.getView().findViewById(buttonId).performClick();
    }

    private static void typeInDialog(MainActivity main, String tag, String text) {
        ViewGroup view = (ViewGroup) chatListFragment(main).getChildFragmentManager().findFragmentByTag(tag).getView();
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof EditText) {
                ((EditText) view.getChildAt(i)).setText(text);
            }
        }
    }

    private static long messagesStored() {
        try {
            return DatabaseHelper.getInstance().getMessagesDao().countOf();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private String serverChats(String email) {
        try {
            return server.post("Chat/getList", Map.of("auth_token", server.signIn(email), "fromDate", "0"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void renameGroupChatReachesListAndServerAndAFailedOneIsUndone() throws Exception {
        server.addAccount("bob3@example.com", "x", "Bob", "Stone", "15550022");
        Host.signedIn("ann3@example.com", "secret", "15550021");
        chatFrom("bob3@example.com", "Trip", Long.parseLong(PreferencesUtil.getVmailId()), "hi");
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 1));

        contextMenu(main, 0, R.id.rename_chat);
        typeInDialog(main, "renameChatDialog", "Holiday");
        dialogButton(main, "renameChatDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> rowText(list, 0, R.id.chat_name).equals("Holiday")));
        assertTrue(Host.waitFor(() -> serverChats("bob3@example.com").contains("\"Holiday\"")));

        contextMenu(main, 0, R.id.rename_chat);
        typeInDialog(main, "renameChatDialog", " ");
        dialogButton(main, "renameChatDialog", R.id.sdl__positive_button);
        String chat = ((ChatsView) list.getAdapter().getItem(0)).uuid;
        assertEquals(" ", DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chat).name);
        assertTrue(Host.waitFor(() -> "Holiday".equals(DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chat).name)));
        assertTrue(Host.waitFor(() -> rowText(list, 0, R.id.chat_name).equals("Holiday")));
    }

    @Test
    public void deleteChatsFromContextMenuAndEditModeEmptiesTheList() throws Exception {
        server.addAccount("bob4@example.com", "x", "Bob", "Stone", "15550032");
        Host.signedIn("ann4@example.com", "secret", "15550031");
        long ann = Long.parseLong(PreferencesUtil.getVmailId());
        for (String name : new String[] {"One", "Two", "Three"}) {
            chatFrom("bob4@example.com", name, ann, "hi " + name);
        }
        MainActivity main = Host.openMain();
        ListView list = chatList(main);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 3));

        contextMenu(main, 0, R.id.delete_chat);
        dialogButton(main, "chatDeleteDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 2));

        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.edit_chats));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        main.findViewById(R.id.deleteButton_messagesTab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialogButton(main, "chatDeleteDialog", R.id.sdl__positive_button);
        assertTrue(Host.waitFor(() -> list.getAdapter().getCount() == 0));
        assertTrue(Host.waitFor(() -> !serverChats("ann4@example.com").contains("hi ")));
        assertTrue(Host.waitFor(() -> messagesStored() == 0));
    }
}
