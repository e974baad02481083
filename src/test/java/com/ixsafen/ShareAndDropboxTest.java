/*
 * Robolectric tests for sharing an image into a chat and for saving a chat's media to Dropbox, run
 * against the server that Host provides. setUp signs this user in, adds a friend account and,
 * acting as that friend through post, creates a chat that names this user. Most tests first open
 * MainActivity so the chat reaches the local database. They then drive ShareMediaActivity or
 * ChatViewActivity and check the started intents, the list rows, the server's chat list or the
 * Dropbox progress dialog.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;

import com.ixsafen.activities.MainActivity;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.views.ChatsView;
import com.ixsafen.dropbox.DropBoxDialogFragment;
import com.ixsafen.helpers.IntentsHelper;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.messages.chats.activities.ShareMediaActivity;
import com.ixsafen.messages.recipients_selection.RecipientSelectionActivity;
import com.ixsafen.server.ApiServer;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareAndDropboxTest {

    private Application app;
    private ApiServer server;
    /**
     * Auth token of the friend account; post sends it with every request, so all server calls here
     * act as the friend.
     */
    private String friendToken;
    private String chatUuid;

    /** Signs in, lets a friend start a private chat with this user and fetches it (Chat/getList). */
    @Before
    public void setUp() throws Exception {
        app = Host.start();
        server = Host.server();
        // An eight-character random suffix gives each setUp its own pair of email addresses.
        String id = UUID.randomUUID().toString().substring(0, 8);
        Host.signedIn("me" + id + "@example.com", "secret", "");
        server.addAccount("fay" + id + "@example.com", SimpleCrypto.saltedSHA256("secret"), "Fay", "Friend", "");
        friendToken = server.signIn("fay" + id + "@example.com");
        chatUuid = UUID.randomUUID().toString();
        // The recipients key joins "1-" with the salted hash of the signed-in user's vmail id, so
        // the chat created as the friend includes this user.
        post("Chat/create", "uuid", chatUuid, "name", "", "chat_type", "1",
                "recipients", "{\"1-" + SimpleCrypto.saltedSHA256(PreferencesUtil.getVmailId()) + "\":{}}");
    }

    /**
     * Fields come as name/value pairs at even and odd positions. For example, post("Chat/getList",
     * "fromDate", "0") sends {auth_token, fromDate=0}. An odd count fails on fields[i + 1]. Values
     * are Objects so File arguments can be passed as filedata.
     */
    private String post(String path, Object... fields) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("auth_token", friendToken);
        for (int i = 0; i < fields.length; i += 2) {
            form.put((String) fields[i], fields[i + 1]);
        }
        return server.post(path, form);
    }

    /**
     * setup() creates, starts and resumes the screen; the wait then holds until the chat made in
     * setUp has been synced into the local chats table.
     */
    private MainActivity openMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(Host.waitFor(() -> DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chatUuid) != null));
        return main;
    }

    private File jpeg(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // A new TYPE_INT_RGB image has all pixels zero, so this writes a small black 40x30 JPEG
        // into the cache directory.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private Intent shareIntent(Uri image) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, image);
        ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        // The package manager must resolve an image/jpeg ACTION_SEND to ShareMediaActivity, which
        // checks its intent filter before the intent is made explicit.
        assertEquals(ShareMediaActivity.class.getName(), target.activityInfo.name);
        return share.setClassName(app, target.activityInfo.name);
    }

    @Test
    public void sharedImageIsSentToThePickedChat() throws Exception {
        openMain();
        ShareMediaActivity screen = Robolectric.buildActivity(ShareMediaActivity.class,
                shareIntent(Uri.fromFile(jpeg("shared.jpg")))).setup().get();
        ListView chats = (ListView) screen.findViewById(R.id.chats_list);
        assertTrue(Host.waitFor(() -> chats.getAdapter().getCount() > 0));
        int position = 0;
        // Scans the rows until the setUp chat's uuid is found, with no upper bound; openMain has
        // already waited for that chat to exist.
        while (!chatUuid.equals(((ChatsView) chats.getAdapter().getItem(position)).uuid)) {
            position++;
        }

        chats.performItemClick(null, position, 0);
        assertTrue(screen.isFinishing());
        // Picking a row finishes the share screen and starts the chat screen for the picked chat's
        // uuid.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(chatUuid, chat.getStringExtra("chatUUID"));
        Robolectric.buildActivity(ChatViewActivity.class, chat).setup();
        assertTrue(Host.waitFor(() -> {
            try {
                // Succeeds once the friend's Chat/getList response holds a message with
                // message_type 2. The checked exception is wrapped because the condition lambda
                // cannot throw it.
                return post("Chat/getList", "fromDate", "0").contains("\"message_type\":\"2\"");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
        // Lets requests still in flight end before the test does.
        assertTrue(Host.waitForRequests(() -> true));
    }

    @Test
    public void shareScreenRowReusedForAChatWithoutMessagesShowsNoPreview() throws Exception {
        // A second chat that has a text message, so the list holds one row with a preview and one
        // without.
        String talk = UUID.randomUUID().toString();
        post("Chat/create", "uuid", talk, "name", "Talk", "chat_type", "2",
                "recipients", "{\"1-" + SimpleCrypto.saltedSHA256(PreferencesUtil.getVmailId()) + "\":{}}");
        post("Message/send", "chat_uuid", talk, "uuid", UUID.randomUUID().toString(), "text", "hello");
        openMain();
        ShareMediaActivity screen = Robolectric.buildActivity(ShareMediaActivity.class,
                shareIntent(Uri.fromFile(jpeg("shared.jpg")))).setup().get();
        ListView chats = (ListView) screen.findViewById(R.id.chats_list);
        assertTrue(Host.waitFor(() -> chats.getAdapter().getCount() == 2));
        // The list holds exactly two chats, so the other row's position is 1 - withText.
        int withText = talk.equals(((ChatsView) chats.getAdapter().getItem(0)).uuid) ? 0 : 1;

        android.view.View row = chats.getAdapter().getView(withText, null, chats);
        // The row drawn for the chat with text is passed back as the convertView for the chat
        // without messages; its old preview text must be cleared.
        chats.getAdapter().getView(1 - withText, row, chats);
        assertEquals("", ((android.widget.TextView) row.findViewById(R.id.chat_message_preview)).getText().toString());
    }

    @Test
    public void shareScreenStartsANewChatWithTheImageAndGoesUpToMain() throws Exception {
        Uri image = Uri.fromFile(jpeg("shared.jpg"));
        ShareMediaActivity screen = Robolectric.buildActivity(ShareMediaActivity.class, shareIntent(image)).setup().get();
        // Creating a new chat starts recipient selection and carries the shared image along as
        // sharedImageUri.
        shadowOf(screen).clickMenuItem(R.id.create_new_chat);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(RecipientSelectionActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(image, pick.getParcelableExtra("sharedImageUri"));
        // An OK result from recipient selection finishes the share screen.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());

        screen = Robolectric.buildActivity(ShareMediaActivity.class, shareIntent(image)).setup().get();
        // Up navigation from a fresh share screen starts MainActivity and finishes the share
        // screen.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /**
     * Opens the setUp chat through IntentsHelper and builds the started chat screen. It then picks
     * the save-to-Dropbox menu item and idles the main looper so the dialog fragment is shown
     * before it is looked up by tag. The ProgressDialog inside that fragment is returned.
     */
    private ProgressDialog saveToDropbox(MainActivity main) {
        IntentsHelper.chatView(main, chatUuid, 1, "Fay");
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(chat).clickMenuItem(R.id.save_chat_media_to_dropbox);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DropBoxDialogFragment dialog = (DropBoxDialogFragment) chat.getSupportFragmentManager().findFragmentByTag("dropBoxDialogFragment");
        return (ProgressDialog) dialog.getDialog();
    }

    @Test
    public void chatImagesAndVoiceAreSavedToDropbox() throws Exception {
        String imageMessage = UUID.randomUUID().toString();
        String voiceMessage = UUID.randomUUID().toString();
        // As the friend, sends one JPEG message and one four-byte voice message with length 1.5.
        post("Message/send", "chat_uuid", chatUuid, "uuid", imageMessage, "filedata", jpeg("photo.jpg"));
        File voice = new File(app.getCacheDir(), "voice.m4a");
        Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        post("Message/send", "chat_uuid", chatUuid, "uuid", voiceMessage, "filedata", voice, "length", "1.5");
        MainActivity main = openMain();

        ProgressDialog progress = saveToDropbox(main);
        // The saved files are expected in this folder under the temp directory, each named by its
        // message uuid plus its extension.
        File account = new File(System.getProperty("java.io.tmpdir"), "dropbox-standin/Photos");
        assertTrue(Host.waitFor(() -> app.getString(R.string.dropbox_progress_completed).equals(shadowOf(progress).getMessage())));
        assertTrue(new File(account, imageMessage + ".jpg").isFile());
        assertTrue(new File(account, voiceMessage + ".m4a").isFile());
        // The progress counts one step per saved media item: one image and one voice message give
        // 2.
        assertEquals(2, progress.getProgress());
        assertEquals("oauth2:", app.getSharedPreferences("com.ixsafen.user_preferences", 0).getString("dropboxAccountName", null));
    }

    @Test
    public void chatWithoutMediaSaysSo() throws Exception {
        post("Message/send", "chat_uuid", chatUuid, "uuid", UUID.randomUUID().toString(), "text", "hello");
        ProgressDialog progress = saveToDropbox(openMain());
        // Read without waiting: for a chat with only text, the message is already set once
        // saveToDropbox returns.
        assertEquals(app.getString(R.string.dropbox_no_media_to_upload), shadowOf(progress).getMessage());
    }
}
