/*
 * Checks what the app does when a push bundle is delivered through Host.push. Each test signs in
 * one user, uses the server to have a second account open a private chat with that user and write
 * to it, then pushes a bundle addressed to the signed-in user. notifiedAfterPush advances the main
 * looper's clock so delayed work can run and waits for one notification. tap fires the
 * notification's content intent and reads back the activity it started. The tests cover the
 * notification's title, text, sound and vibration, dismissal, several unread chats, reloading an
 * open chat, and a push for someone else.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.ixsafen.activities.MainActivity;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.notifications.NotificationCenter;
import com.ixsafen.server.ApiServer;
import com.ixsafen.services.GCMIntentService;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class PushTest {

    /**
     * Both are set in setUp from the application of the current test; notifications is the shadow
     * the assertions read to see what the app posted.
     */
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        Host.start();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @Test
    public void pushForTheUserNotifiesWithTheChatThatTapOpensAndDismissalKeepsAway() throws Exception {
        Host.signedIn("ivy@example.com", "pw", "15554444");
        // The sender's names are always Jon and Doe, set in messageFromAnotherUser, which is where
        // the expected title comes from.
        String chatUUID = messageFromAnotherUser("jon@example.com", "15555555", "Hello Ivy");

        Notification notification = notifiedAfterPush(chatUUID);
        assertEquals("Jon Doe", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hello Ivy", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With the sound preference left on, the sound is a raw resource URI in the app's package;
        // the next test turns it off and expects null.
        assertEquals("android.resource://com.ixsafen/raw/new_mess", String.valueOf(notification.sound));
        assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
        Intent opened = tap(notification);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, opened).setup().get();
        assertEquals("Jon Doe", chat.getSupportActionBar().getTitle().toString());
        // The chat screen shows the sender's name and the intent names the pushed chat through its
        // chatUUID extra.
        assertEquals(chatUUID, opened.getStringExtra("chatUUID"));

        // The user swipes it away: the system removes it and sends its delete intent; an update
        // that is not a new push then leaves it away.
        manager.cancelAll();
        notification.deleteIntent.send();
        // Idling the main looper lets the delete intent's broadcast be handled before the update
        // below runs.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationCenter.get().updateUnreadNotificationAsync(null, false);
        // assertFalse passes only if no notification appeared during the whole wait.
        assertFalse(Host.waitFor(() -> notifications.size() > 0));
    }

    @Test
    public void pushWithSoundTurnedOffStillVibrates() throws Exception {
        Host.signedIn("una@example.com", "pw", "15554545");
        // The sound switch is the boolean user preference under the key from
        // sound_on_key_preferences; commit writes it before the push arrives.
        PreferencesUtil.getUserPreferences().edit().putBoolean(
                RuntimeEnvironment.getApplication().getString(R.string.sound_on_key_preferences), false).commit();
        String chatUUID = messageFromAnotherUser("vic@example.com", "15554646", "Quietly");

        Notification notification = notifiedAfterPush(chatUUID);
        // Sound off removes only the sound: the vibrate default stays set.
        assertEquals(null, notification.sound);
        assertTrue((notification.defaults & Notification.DEFAULT_VIBRATE) != 0);
    }

    @Test
    public void unreadMessagesInSeveralChatsOpenTheMainScreen() throws Exception {
        Host.signedIn("pat@example.com", "pw", "15551414");
        messageFromAnotherUser("rob@example.com", "15551515", "One");
        // Two chats with one unread message each; the push names only the second chat.
        String chatUUID = messageFromAnotherUser("sue@example.com", "15551616", "Two");

        Notification notification = notifiedAfterPush(chatUUID);
        // With two chats unread the title counts the messages instead of naming a sender, and a
        // tap opens the main screen rather than a chat.
        assertEquals("2 unread messages", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), tap(notification).getComponent().getClassName());
    }

    @Test
    public void openChatReadsItsMessagesFromTheProviderAndReloadsWhenMoreArrive() throws Exception {
        Host.signedIn("ned@example.com", "pw", "15551212");
        String chatUUID = messageFromAnotherUser("oda@example.com", "15551313", "First");
        Intent opened = tap(notifiedAfterPush(chatUUID));
        ListView messages = (ListView) Robolectric.buildActivity(ChatViewActivity.class, opened).setup().get().findViewById(R.id.chat_list_view);
        // The list fills asynchronously from the provider, so the count is polled; messageCount
        // reads it through the adapter's cursor.
        assertTrue(Host.waitFor(() -> messageCount(messages) == 1));

        // A second message in the same chat from the same sender; the push after it is what should
        // make the open chat reload.
        send("oda@example.com", chatUUID, "Second");
        Host.push(push(PreferencesUtil.getVmailId(), chatUUID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(Host.waitFor(() -> messageCount(messages) == 2));
    }

    /** Pushes a new message in the chat to the signed-in user and returns the notification shown. */
    private Notification notifiedAfterPush(String chatUUID) throws Exception {
        Host.push(push(PreferencesUtil.getVmailId(), chatUUID));
        // 700 ms of simulated time on the main looper lets delayed work that follows a push run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The wait asks for exactly one notification, so a second one posted for the same push
        // fails the test.
        assertTrue(Host.waitFor(() -> notifications.size() == 1));
        return notifications.getAllNotifications().get(0);
    }

    /** Taps the notification and returns the intent of the screen it opens. */
    private static Intent tap(Notification notification) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing first makes the returned intent the one this tap started, not one left from
        // earlier in the test.
        shadowOf(app).clearNextStartedActivities();
        // Sending the PendingIntent is recorded by Robolectric as a started activity on the
        // application's shadow.
        notification.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    private static int messageCount(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A list with headers or footers wraps its adapter, so the wrapped CursorAdapter is taken
        // out first.
        if (adapter instanceof WrapperListAdapter) {
            adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
        }
        // No adapter or no cursor yet counts as zero messages, so a waitFor can keep polling while
        // the chat loads.
        Cursor cursor = adapter == null ? null : ((CursorAdapter) adapter).getCursor();
        return cursor == null ? 0 : cursor.getCount();
    }

    @Test
    public void pushForAnotherUserIsIgnored() throws Exception {
        Host.signedIn("kim@example.com", "pw", "15556666");
        String chatUUID = messageFromAnotherUser("lou@example.com", "15557777", "Hello Kim");

        // The addressee id is the signed-in user's id with a "0" appended, so it cannot match;
        // Host.push returns the service that handled the bundle.
        GCMIntentService service = (GCMIntentService) Host.push(push(PreferencesUtil.getVmailId() + "0", chatUUID));
        // The delayed executor was never started, so nothing was scheduled that could lead to a
        // notification.
        assertFalse(service.delayedExecutor.isStarted());
    }

    private static Bundle push(String addresseeUserId, String chatUUID) {
        // The bundle carries only the addressee's user id and the chat's uuid, under the keys the
        // service reads.
        Bundle extras = new Bundle();
        extras.putString("addresseeUserId", addresseeUserId);
        extras.putString("chatUUID", chatUUID);
        return extras;
    }

    /** A second account opens a private chat with the signed-in user and writes to it. */
    private static String messageFromAnotherUser(String email, String phone, String text) throws Exception {
        ApiServer server = Host.server();
        // The password is passed as the salted SHA-256 of "pw", and the names are always Jon and
        // Doe, whatever the email.
        server.addAccount(email, SimpleCrypto.saltedSHA256("pw"), "Jon", "Doe", phone);
        String token = server.signIn(email);
        String chatUUID = UUID.randomUUID().toString();
        Map<String, String> chat = new HashMap<>();
        chat.put("auth_token", token);
        chat.put("uuid", chatUUID);
        // chat_type "1" with an empty name and one recipient makes the private chat; the recipient
        // key is "1-" followed by the salted hash of the signed-in user's id, with an empty JSON
        // object as its value.
        chat.put("name", "");
        chat.put("chat_type", "1");
        chat.put("recipients", "{\"1-" + SimpleCrypto.saltedSHA256(PreferencesUtil.getVmailId()) + "\":{}}");
        // The server answers JSON whose "error" is 0 on success; any other code fails here, before
        // the message is sent.
        assertTrue(server.post("Chat/create", chat).contains("\"error\":0"));
        send(email, chatUUID, text);
        return chatUUID;
    }

    private static void send(String email, String chatUUID, String text) throws Exception {
        Map<String, String> message = new HashMap<>();
        // Each call signs the sender in again for a token and gives the message a new random uuid,
        // so sending twice makes two messages.
        message.put("auth_token", Host.server().signIn(email));
        message.put("chat_uuid", chatUUID);
        message.put("uuid", UUID.randomUUID().toString());
        message.put("text", text);
        assertTrue(Host.server().post("Message/send", message).contains("\"error\":0"));
    }
}
