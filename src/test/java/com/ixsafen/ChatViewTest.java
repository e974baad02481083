package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.server.ApiServer;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The chat screen, opened as the chat list opens it, with Bob (a second account) as the other party. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ChatViewTest {

    private ApiServer server;
    private String bobToken;
    private String chatUUID;
    private ChatViewActivity chat;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.registerSounds(Host.start());
        Host.clockToNow();
        server = Host.server();
        String amy = "amy" + UUID.randomUUID() + "@example.com";
        Host.signedIn(amy, "pw", "");
        String bob = "bob" + UUID.randomUUID() + "@example.com";
        server.addAccount(bob, "x", "Bob", "Brown", "");
        bobToken = server.signIn(bob);
        chatUUID = UUID.randomUUID().toString();
        post("Chat/create", bobToken, "uuid", chatUUID, "name", "", "chat_type", "1",
                "recipients", "{\"" + PreferencesUtil.getSelfVmailUuid() + "\":{}}");
    }

    private String post(String path, String token, Object... fields) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("auth_token", token);
        for (int i = 0; i < fields.length; i += 2) {
            form.put((String) fields[i], fields[i + 1]);
        }
        String answer = server.post(path, form);
        assertTrue(answer, answer.contains("\"error\":0"));
        return answer;
    }

    private void sends(String token, String text) throws Exception {
        post("Message/send", token, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "text", text);
    }

    /** The app's chat list refresh (Chat/getList), as a pull-to-refresh or a push starts it. */
    private void refresh() throws Exception {
        AtomicReference<Object> done = new AtomicReference<>();
        RemoteRequestsManager.chatGetList(0, new RequestCallback<ChatsGetList>() {
            @Override
            public void onResult(ChatsGetList request, AsyncResult result) {
                done.set(result);
            }

            @Override
            public void onError(ChatsGetList request, Exception error) {
                done.set(error);
            }
        });
        assertTrue(Host.waitFor(() -> done.get() != null));
        assertTrue(String.valueOf(done.get()), done.get() instanceof AsyncResult);
    }

    /** Opens the chat from the main screen as the chat list does. */
    private void openChat() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentsHelper.chatView(main, chatUUID, ChatViewActivity.PRIVATE_CHAT_MODE, "Bob");
        chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().visible().get();
        list = (ListView) chat.findViewById(R.id.chat_list_view);
    }

    /** The row showing the text, or null. */
    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (int bubble : new int[] {R.id.left_bubble, R.id.right_bubble}) {
                View side = row.findViewById(bubble);
                if (side != null && side.getVisibility() == View.VISIBLE
                        && text.equals(String.valueOf(((TextView) side.findViewById(R.id.message_text)).getText()))) {
                    return side;
                }
            }
        }
        return null;
    }

    private boolean shows(String text, int side, int view) {
        View bubble = row(text);
        return bubble != null && bubble.getId() == side && bubble.findViewById(view).getVisibility() == View.VISIBLE;
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    @Test
    public void readsTheChat() throws Exception {
        sends(bobToken, "Hello Amy");
        sends(AccountUtils.peekAuthToken(), "Hi Bob");
        refresh();
        openChat();

        assertTrue(Host.waitFor(() -> shows("Hi Bob", R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(shows("Hello Amy", R.id.left_bubble, R.id.avatar));
        assertEquals("Bob Brown", ((TextView) row("Hello Amy").findViewById(R.id.recipient_name)).getText().toString());
        assertEquals("Today", ((TextView) list.getChildAt(0).findViewById(R.id.dateStamp_conversationList)).getText().toString());

        sends(bobToken, "Are you there?");
        refresh();
        assertTrue("the list follows new messages", Host.waitFor(() -> row("Are you there?") != null));
    }

    @Test
    public void sendsText() throws Exception {
        openChat();
        type("Lunch at noon?");

        assertTrue(Host.waitFor(() -> shows("Lunch at noon?", R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(post("Chat/getList", bobToken).contains("Lunch at noon?"));
    }

    @Test
    public void failedSendIsMarkedAndResent() throws Exception {
        openChat();
        server.setOffline(true);
        type("Anyone?");

        assertTrue(Host.waitFor(() -> shows("Anyone?", R.id.right_bubble, R.id.message_text)
                && ((View) row("Anyone?").getParent()).findViewById(R.id.resend).getVisibility() == View.VISIBLE));
        server.setOffline(false);
        ((View) row("Anyone?").getParent()).findViewById(R.id.resend).performClick();

        assertTrue(Host.waitFor(() -> shows("Anyone?", R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(post("Chat/getList", bobToken).contains("Anyone?"));
    }
}
