/*
 * Robolectric tests of the chat screen against the ApiServer that Host provides. Each test signs
 * Amy in and has a second account, Bob, create a one-to-one chat with her. The test then drives
 * the screen through clicks, activity results and shadows, while Host.waitFor polls until
 * background work shows in the list, the local database or the server's answers. post seeds and
 * checks the server side: it sends a form with an auth token and fails unless the answer carries
 * error 0. refresh runs the app's own chat list download, so seeded messages are in the database
 * before openChat builds the screen.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.location.MapActivity;
import com.ixsafen.messages.chat.activities.ImageViewerActivity;
import com.ixsafen.util.StorageUtils;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/** The chat screen, opened as the chat list opens it, with Bob (a second account) as the other party. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ChatViewTest {

    private ApiServer server;
    /**
     * Bob's auth token from signIn. It is used to act as the other party through post.
     */
    private String bobToken;
    /**
     * The chat under test. phoneChat replaces it with a new chat, so every helper that reads it
     * afterwards works on the phone chat.
     */
    private String chatUUID;
    /**
     * Null until a test opens the chat through openChat or a share intent; tearDown winds down
     * only a screen that was built.
     */
    private org.robolectric.android.controller.ActivityController<ChatViewActivity> screen;
    private ChatViewActivity chat;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.registerMedia(Host.start());
        Host.clockToNow();
        server = Host.server();
        // Random addresses keep each test's accounts apart on the server.
        String amy = "amy" + UUID.randomUUID() + "@example.com";
        Host.signedIn(amy, "pw", "");
        // The device's address book is empty: the contacts import and sync have nothing to do here.
        PreferencesUtil.setContactsSyncedWithLocal(true);
        PreferencesUtil.setContactsSyncedWithRemote(true);
        String bob = "bob" + UUID.randomUUID() + "@example.com";
        server.addAccount(bob, "x", "Bob", "Brown", "");
        bobToken = server.signIn(bob);
        chatUUID = UUID.randomUUID().toString();
        // Bob creates the chat with Amy's own uuid as its only recipient and chat_type 1, the same
        // value phoneChat uses for a private chat. The chat exists on the server before the app
        // has fetched anything, so it reaches the local database only through refresh.
        post("Chat/create", bobToken, "uuid", chatUUID, "name", "", "chat_type", "1",
                "recipients", "{\"" + PreferencesUtil.getSelfVmailUuid() + "\":{}}");
    }

    /** The user leaves the chat screen. */
    @org.junit.After
    public void tearDown() {
        // Tests that never open the chat screen leave screen null.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * Fields follow the path as key and value pairs, so their count must be even. For example,
     * post("Message/send", token, "chat_uuid", id, "text", "Hi") puts auth_token, chat_uuid and
     * text in the form. Values may also be Files, as receivesImagesAndVoiceMessages sends them.
     */
    private String post(String path, String token, Object... fields) throws Exception {
        Map<String, Object> form = new HashMap<>();
        form.put("auth_token", token);
        for (int i = 0; i < fields.length; i += 2) {
            form.put((String) fields[i], fields[i + 1]);
        }
        String answer = server.post(path, form);
        // The answer is the assertion message, so a failing call shows what the server said.
        assertTrue(answer, answer.contains("\"error\":0"));
        return answer;
    }

    private void sends(String token, String text) throws Exception {
        // Each call gets a fresh message uuid, so sending the same text twice makes two messages.
        post("Message/send", token, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "text", text);
    }

    /** The app's chat list refresh (Chat/getList), as a pull-to-refresh or a push starts it. */
    private void refresh() throws Exception {
        // Either callback fills done, so waitFor ends on success or failure alike. The second
        // assert then fails with the error's text when the refresh failed.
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
        // A real main activity builds the intent through IntentsHelper, so the chat screen gets
        // exactly the extras the chat list gives it. visible() attaches the window, so list rows
        // are laid out and can be found.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentsHelper.chatView(main, chatUUID, ChatViewActivity.PRIVATE_CHAT_MODE, "Bob");
        screen = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        chat = screen.get();
        list = (ListView) chat.findViewById(R.id.chat_list_view);
    }

    /** The row showing the text, or null. */
    private View row(String text) {
        // Only rows the ListView has created are searched, so a message scrolled out of view reads
        // as absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row holds both bubble sides and shows one of them. The visibility check keeps
            // the hidden side from ever matching.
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

    /**
     * True when the text's bubble is on the given side and the given child view inside it, such as
     * sent_indicator or avatar, is visible.
     */
    private boolean shows(String text, int side, int view) {
        View bubble = row(text);
        return bubble != null && bubble.getId() == side && bubble.findViewById(view).getVisibility() == View.VISIBLE;
    }

    private void type(String text) {
        ((EditText) chat.findViewById(R.id.message_input)).setText(text);
        chat.findViewById(R.id.send).performClick();
    }

    /** The newest bubble on that side whose view is shown, or null. */
    private View bubble(int side, int view) {
        // found is overwritten on each match, so the last match in child order wins, and the tests
        // take that as the newest.
        View found = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View bubble = list.getChildAt(i).findViewById(side);
            if (bubble != null && bubble.getVisibility() == View.VISIBLE && bubble.findViewById(view).getVisibility() == View.VISIBLE) {
                found = bubble;
            }
        }
        return found;
    }

    private static File jpeg(File file) throws Exception {
        // Writes a 1600 x 1200 picture. The server is expected to receive it at 1024 x 768: 1024 /
        // 1600 = 0.64, and 1200 x 0.64 = 768.
        javax.imageio.ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The files of the chat's attachments that are on the device. */
    private List<File> files() {
        List<File> files = new ArrayList<>();
        // The DAO calls throw checked exceptions, so quietly wraps them for use in the loop and
        // the lambdas. The attachment row is looked up by the message's uuid.
        for (com.ixsafen.database.models.Messages message
                : quietly(() -> DatabaseHelper.getInstance().getMessagesDao().queryForEq("chatUUID", chatUUID))) {
            com.ixsafen.database.models.Attachments attachment = quietly(() -> DatabaseHelper.getInstance().getAttachmentsDao().queryForId(message.uuid));
            if (attachment != null && attachment.fileName != null) {
                // Image attachments sit under the images path and every other type under the audio
                // path, followed by the stored file name.
                File file = new File((message.type == com.ixsafen.database.models.Messages.MessageTypes.Image
                        ? StorageUtils.getInstance().getImagesPath() : StorageUtils.getInstance().getAudioPath()) + attachment.fileName);
                // Only files actually written count, so waiting on the list's size waits until
                // both are on disk.
                if (file.exists()) {
                    files.add(file);
                }
            }
        }
        return files;
    }

    /** What the server stand-in gives Bob for the chat. */
    private String bobSees() {
        // Bob's view of the chat list, used to check what reached the other party.
        return post0("Chat/getList", bobToken);
    }

    /**
     * Rethrows any exception as IllegalStateException, so a failing call fails the test at the
     * point where it happens.
     */
    private static <T> T quietly(java.util.concurrent.Callable<T> call) {
        try {
            return call.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result of the activity the chat screen started last back to it. */
    private Intent answer(int resultCode, Intent data) {
        // Takes the oldest start-for-result intent off the shadow's queue and delivers the result
        // to the chat screen as onActivityResult. The intent is returned so the caller can check
        // what was started.
        Intent started = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(started, resultCode, data);
        return started;
    }

    /**
     * Searches depth first and returns the first instance whose own visibility is VISIBLE. The
     * visibility of its parents is not checked.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Long-presses the bubble and picks the context menu item. */
    private void contextMenu(View bubble, String item) {
        // The bubble's parent is taken as the row the list holds, which showContextMenuForChild
        // needs.
        View row = (View) bubble.getParent();
        assertTrue(list.showContextMenuForChild(row));
        // The context menu is read as the latest AlertDialog, and its items are matched by their
        // text.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    private static void confirm() {
        // Idling first lets the dialog that the last action posted appear before the latest dialog
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
    }

    /** A private chat Amy started from another device with a phone number. */
    private void phoneChat(String phone) throws Exception {
        // The recipient key is "3-" followed by SimpleCrypto.saltedSHA256 of the number, and the
        // raw number goes in address. Amy's own token creates the chat, so the app learns of it
        // only through the refresh below.
        chatUUID = UUID.randomUUID().toString();
        post("Chat/create", AccountUtils.peekAuthToken(), "uuid", chatUUID, "name", "", "chat_type", "1",
                "recipients", "{\"3-" + com.ixsafen.util.security.SimpleCrypto.saltedSHA256(phone) + "\":{\"address\":\"" + phone + "\"}}");
        refresh();
    }

    @Test
    public void readsTheChat() throws Exception {
        sends(bobToken, "Hello Amy");
        sends(AccountUtils.peekAuthToken(), "Hi Bob");
        // Both messages are fetched before the screen opens, so they are there from its first
        // load.
        refresh();
        openChat();

        // Amy's own message sits on the right with the sent mark; Bob's sits on the left with his
        // avatar.
        assertTrue(Host.waitFor(() -> shows("Hi Bob", R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(shows("Hello Amy", R.id.left_bubble, R.id.avatar));
        // The icon is compared by the resource the shadow records its drawable was created from.
        assertEquals(R.drawable.ic_sent_vmail, shadowOf(row("Hello Amy").findViewById(R.id.recipient_type).getBackground()).getCreatedFromResId());
        assertEquals("Bob Brown", ((TextView) row("Hello Amy").findViewById(R.id.recipient_name)).getText().toString());
        // The first child row carries the date stamp for the day's messages.
        assertEquals("Today", ((TextView) list.getChildAt(0).findViewById(R.id.dateStamp_conversationList)).getText().toString());

        sends(bobToken, "Are you there?");
        refresh();
        // The open screen shows a message from a refresh done after it opened, without being
        // reopened.
        assertTrue("the list follows new messages", Host.waitFor(() -> row("Are you there?") != null));
    }

    @Test
    public void sendsText() throws Exception {
        openChat();
        type("Lunch at noon?");

        assertTrue(Host.waitFor(() -> shows("Lunch at noon?", R.id.right_bubble, R.id.sent_indicator)));
        // The server side is checked too: Bob's chat list contains the text.
        assertTrue(post("Chat/getList", bobToken).contains("Lunch at noon?"));
    }

    @Test
    public void failedSendIsMarkedAndResent() throws Exception {
        openChat();
        // While the server refuses requests, the bubble shows without the sent mark and the row's
        // resend button appears.
        server.setOffline(true);
        type("Anyone?");

        assertTrue(Host.waitFor(() -> shows("Anyone?", R.id.right_bubble, R.id.message_text)
                && ((View) row("Anyone?").getParent()).findViewById(R.id.resend).getVisibility() == View.VISIBLE));
        // The server is back online before the resend click, so the retry goes through.
        server.setOffline(false);
        ((View) row("Anyone?").getParent()).findViewById(R.id.resend).performClick();

        assertTrue(Host.waitFor(() -> shows("Anyone?", R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(post("Chat/getList", bobToken).contains("Anyone?"));
    }
    @Test
    public void emojiGoesIntoTheMessage() throws Exception {
        openChat();
        chat.findViewById(R.id.smile_expander).performClick();
        Host.waitFor(() -> true);
        // The GridView is found under the picker by type, as the first visible one there.
        GridView grid = (GridView) find(chat.findViewById(R.id.smile_picker), GridView.class);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        String typed = ((EditText) chat.findViewById(R.id.message_input)).getText().toString();
        // The text is the assertion message, so an empty input shows up in the failure.
        assertTrue(typed, typed.length() > 0);
        chat.findViewById(R.id.send).performClick();

        assertTrue(Host.waitFor(() -> shows(typed, R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(bobSees().contains(typed));
    }

    @Test
    public void sendsImagesFromTheGalleryAndTheCamera() throws Exception {
        openChat();
        chat.findViewById(R.id.media_type_expander).performClick();
        // The gallery button starts a picker for a result. answer feeds it a file uri and checks
        // that an ACTION_GET_CONTENT was started.
        chat.findViewById(R.id.gallery).performClick();
        File picked = jpeg(new File(StorageUtils.getInstance().getTempPath(), "holiday.jpg"));
        assertEquals(Intent.ACTION_GET_CONTENT, answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))).getAction());
        Host.waitFor(() -> true);
        // A picked image first opens a preview fragment, and the send button sends from there.
        assertNotNull("preview", chat.getSupportFragmentManager().findFragmentByTag("imagePreviewFragment"));
        chat.findViewById(R.id.send).performClick();

        assertTrue(Host.waitFor(() -> bubble(R.id.right_bubble, R.id.message_image) != null
                && bubble(R.id.right_bubble, R.id.message_image).findViewById(R.id.sent_indicator).getVisibility() == View.VISIBLE));
        ImageView thumbnail = (ImageView) bubble(R.id.right_bubble, R.id.message_image).findViewById(R.id.message_image);
        // The thumbnail is laid out wider than 0 and narrower than the 1024 pixels that are sent.
        assertTrue(thumbnail.getLayoutParams().width > 0 && thumbnail.getLayoutParams().width < 1024);
        assertTrue("scaled to the sending size", bobSees().contains("\"width\":1024,\"height\":768"));

        chat.findViewById(R.id.media_type_expander).performClick();
        chat.findViewById(R.id.take_photo).performClick();
        // The camera intent names the file to write in its output extra. The test writes the photo
        // there before answering, as a camera app would.
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        jpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        // A null data intent means the photo is taken from the output file.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        // Two image files end up on the device. On Bob's side, splitting on the message_type 2
        // marker with limit -1 gives one more piece than there are matches, so 3 pieces mean 2
        // messages.
        assertTrue(Host.waitFor(() -> files().size() == 2));
        assertTrue(Host.waitFor(() -> bobSees().split("\"message_type\":\"2\"", -1).length == 3));
    }

    @Test
    public void aPickedFileThatIsNoImageIsNotSent() throws Exception {
        // As on a device, a file that holds no picture decodes to nothing.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);
        openChat();
        chat.findViewById(R.id.media_type_expander).performClick();
        chat.findViewById(R.id.gallery).performClick();
        File picked = new File(StorageUtils.getInstance().getTempPath(), "notes.jpg");
        // Text bytes stored under a .jpg name.
        Files.write(picked.toPath(), "shopping list".getBytes());
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Host.waitFor(() -> true);
        chat.findViewById(R.id.send).performClick();

        // The app reports the failure by toast and stores no message for the chat.
        assertEquals("Message was not sent", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(quietly(() -> DatabaseHelper.getInstance().getMessagesDao().queryForEq("chatUUID", chatUUID)).isEmpty());
    }

    @Test
    public void cameraAnsweringWithoutAnImageUriStillSendsThePhoto() throws Exception {
        openChat();
        chat.findViewById(R.id.media_type_expander).performClick();
        chat.findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        jpeg(new File(((Uri) camera.getParcelableExtra("output")).getPath()));
        // The camera answers with an empty Intent instead of null, and the photo must still be
        // read from the output file.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());

        assertTrue(Host.waitFor(() -> bobSees().contains("\"message_type\":\"2\"")));
    }

    @Test
    public void recordsPlaysAndSendsAVoiceMessage() throws Exception {
        // The microphone's part: every recording lasts 2.5 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        openChat();
        // Switches the input bar to the recorder.
        chat.findViewById(R.id.voice).performClick();
        record();

        chat.findViewById(R.id.audio_play_pause).performClick();
        // The unsent clip plays back: the button shows the pause icon and the seek bar spans the
        // clip's 2500 ms.
        assertEquals("plays back before sending", R.drawable.pause_button,
                shadowOf(chat.findViewById(R.id.audio_play_pause).getBackground()).getCreatedFromResId());
        assertEquals(2500, ((android.widget.SeekBar) chat.findViewById(R.id.audio_seek_bar)).getMax());
        // After record, a further click on the same button sends the clip.
        chat.findViewById(R.id.audio_record_send).performClick();

        // The label rounds the length up, so 2.5 s reads 3 seconds (and 4.2 s reads 5 in later
        // tests). The server gets the exact 2.5.
        assertTrue(Host.waitFor(() -> shows("3 " + chat.getString(R.string.seconds), R.id.right_bubble, R.id.sent_indicator)));
        assertTrue(bobSees().contains("\"length\":2.5"));
        // Tapping the sent bubble plays it through AudioHelper.
        row("3 " + chat.getString(R.string.seconds)).findViewById(R.id.bubble).performClick();
        assertTrue(com.ixsafen.helpers.AudioHelper.isPlaying());
    }

    /** Records a clip with the recorder's buttons; the microphone's part writes the file. Returns its path. */
    private String record() throws Exception {
        // The first click starts recording.
        chat.findViewById(R.id.audio_record_send).performClick();
        // The recorder's singleton is read by reflection to learn which file it writes.
        java.lang.reflect.Field recorder = com.ixsafen.util.audio.AudioRecorder.class.getDeclaredField("selfInstance");
        recorder.setAccessible(true);
        String path = ((com.ixsafen.util.audio.AudioRecorder) recorder.get(null)).getCurrentFilePath();
        // Writes short fixed content so the file exists. The test's media info provider supplies
        // the duration, not these bytes.
        Files.write(new File(path).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // The second click stops recording.
        chat.findViewById(R.id.audio_record_send).performClick();
        return path;
    }

    @Test
    public void aNewRecordingPlaysAfterTheLastOneWasPlayedToTheEndAndRemoved() throws Exception {
        // The first clip lasts 2.5 s, the second 4 s.
        AtomicReference<String> first = new AtomicReference<>();
        // The provider is asked per data source: the first recorded path gets 2500 ms and any
        // other path 4000 ms. first is filled only after recording, and the lambda reads it each
        // time it is called.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
                source.equals(org.robolectric.shadows.util.DataSource.toDataSource(first.get())) ? 2500 : 4000, 0));
        openChat();
        chat.findViewById(R.id.voice).performClick();
        first.set(record());
        chat.findViewById(R.id.audio_play_pause).performClick();
        // Three seconds of looper time outlast the 2.5 s clip, so playback reaches its end.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        assertEquals("played to the end", R.drawable.play_button,
                shadowOf(chat.findViewById(R.id.audio_play_pause).getBackground()).getCreatedFromResId());

        // After removing the clip and recording anew, the seek bar must show the second clip's
        // 4000 ms, not the finished player's 2500.
        chat.findViewById(R.id.audio_remove).performClick();
        record();
        chat.findViewById(R.id.audio_play_pause).performClick();
        assertEquals(4000, ((android.widget.SeekBar) chat.findViewById(R.id.audio_seek_bar)).getMax());
    }

    @Test
    public void sendsTheCurrentPlaceAndShowsIt() throws Exception {
        openChat();
        chat.findViewById(R.id.media_type_expander).performClick();
        chat.findViewById(R.id.location).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        LocationManager locations = (LocationManager) chat.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapActivity map = Robolectric.buildActivity(MapActivity.class, pick).setup().get();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8584);
        here.setLongitude(2.2945);
        here.setTime(System.currentTimeMillis());
        Host.waitFor(() -> true);
        shadowOf(locations).simulateLocation(here);
        Host.waitFor(() -> true);
        map.findViewById(R.id.acceptLocation_mapView).performClick();
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        assertTrue(Host.waitFor(() -> bubble(R.id.right_bubble, R.id.message_image) != null
                && bubble(R.id.right_bubble, R.id.message_image).findViewById(R.id.sent_indicator).getVisibility() == View.VISIBLE));
        assertTrue(bobSees().contains("\"latitude\":48.8584"));

        bubble(R.id.right_bubble, R.id.message_image).findViewById(R.id.bubble).performClick();
        Intent show = shadowOf(chat).getNextStartedActivity();
        assertEquals(48.8584, show.getDoubleExtra("lat", 0), 1e-9);
        MapActivity shown = Robolectric.buildActivity(MapActivity.class, show).setup().get();
        shown.findViewById(R.id.getDirectionsButton_mapView).performClick();
        assertEquals("http://maps.google.com/maps?saddr=&daddr=48.8584,2.2945",
                shadowOf(shown).getNextStartedActivity().getDataString());
    }

    @Test
    public void receivesImagesAndVoiceMessages() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4200, 0));
        File photo = jpeg(new File(Files.createTempDirectory("bob").toFile(), "beach.jpg"));
        File voice = new File(photo.getParentFile(), "hello.m4a");
        Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        post("Message/send", bobToken, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "filedata", photo);
        post("Message/send", bobToken, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "filedata", voice, "length", "4.2");
        refresh();
        openChat();

        assertTrue(Host.waitFor(() -> files().size() == 2));
        assertTrue(Host.waitFor(() -> shows("5 " + chat.getString(R.string.seconds), R.id.left_bubble, R.id.bubble_play_pause)));
        assertTrue(files().stream().anyMatch(file -> file.getName().endsWith(".m4a") && file.length() == 4));
        row("5 " + chat.getString(R.string.seconds)).findViewById(R.id.bubble).performClick();
        assertTrue(com.ixsafen.helpers.AudioHelper.isPlaying());
        assertNotNull(bubble(R.id.left_bubble, R.id.message_image));
    }

    @Test
    public void aPlayingVoiceMessagesRowReusedForAnotherKeepsTheOthersLength() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4200, 0));
        File voice = new File(Files.createTempDirectory("bob").toFile(), "hello.m4a");
        Files.write(voice.toPath(), new byte[] {1, 2, 3, 4});
        // Two clips of 4.2 s and 1.5 s, labelled 5 and 2 seconds.
        post("Message/send", bobToken, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "filedata", voice, "length", "4.2");
        post("Message/send", bobToken, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "filedata", voice, "length", "1.5");
        refresh();
        openChat();
        String seconds = " " + chat.getString(R.string.seconds);
        assertTrue(Host.waitFor(() -> files().size() == 2 && row("5" + seconds) != null && row("2" + seconds) != null));
        // Adapter positions of the two rows, used below to bind views outside the list.
        int playing = list.getPositionForView(row("5" + seconds));
        int other = list.getPositionForView(row("2" + seconds));

        // A row out of the list's sight: it plays its clip, then the list reuses it for the other clip.
        View reused = list.getAdapter().getView(playing, null, list);
        reused.findViewById(R.id.left_bubble).findViewById(R.id.bubble).performClick();
        assertTrue(com.ixsafen.helpers.AudioHelper.isPlaying());
        // Rebinding the playing row to the other message must show 2 seconds, even after 500 ms of
        // playback updates have run.
        list.getAdapter().getView(other, reused, list);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals("2" + seconds, ((TextView) reused.findViewById(R.id.left_bubble).findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void shownMessagesAreMarkedRead() throws Exception {
        sends(bobToken, "One");
        sends(bobToken, "Two");
        refresh();
        // Both refreshed messages start out unread.
        assertEquals(2, DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chatUUID).unreadCount);
        openChat();

        // Opening the screen marks them read locally, and then on the server, where no message in
        // Amy's list stays is_read false.
        assertTrue(Host.waitFor(() -> DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chatUUID).unreadCount == 0));
        assertTrue(Host.waitFor(() -> {
            try {
                return !post("Chat/getList", AccountUtils.peekAuthToken()).contains("\"is_read\":false");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }

    @Test
    public void aShortScrollKeepsTheReadMarksWaiting() throws Exception {
        sends(bobToken, "One");
        refresh();
        openChat();
        assertTrue(Host.waitFor(() -> row("One") != null));

        // The list is touched and rests again before the read marks are due.
        android.widget.AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Idling without advancing the clock leaves the read mark pending, so the count is still
        // 1; waitFor then sees it drop to 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chatUUID).unreadCount);
        assertTrue(Host.waitFor(() -> DatabaseHelper.getInstance().getChatsDao().getChatByUUID(chatUUID).unreadCount == 0));
    }

    @Test
    public void copiesAndDeletesAMessage() throws Exception {
        sends(bobToken, "Keep this");
        sends(bobToken, "Forget this");
        refresh();
        openChat();
        assertTrue(Host.waitFor(() -> row("Forget this") != null));

        contextMenu(row("Keep this"), chat.getString(R.string.menu_copy_to_clipboard));
        // Copy puts the message text on the clipboard.
        assertEquals("Keep this", ((ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        contextMenu(row("Forget this"), chat.getString(R.string.menu_deleteMessage_conversationMessageMenu));
        // Deletion asks for confirmation first.
        confirm();
        Host.waitFor(() -> row("Forget this") == null);
        assertTrue(Host.waitFor(() -> row("Forget this") == null && row("Keep this") != null));
        // The deletion reaches the server too.
        assertTrue(Host.waitFor(() -> !post0("Chat/getList", AccountUtils.peekAuthToken()).contains("Forget this")));
    }

    @Test
    public void deleteConfirmationOutlivesARotation() throws Exception {
        sends(bobToken, "Keep this");
        refresh();
        openChat();
        assertTrue(Host.waitFor(() -> row("Keep this") != null));
        contextMenu(row("Keep this"), chat.getString(R.string.menu_deleteMessage_conversationMessageMenu));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // recreate plays the part of a rotation, and the dialog fragment restored under its tag
        // must still be showing.
        screen.recreate();
        chat = screen.get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((android.support.v4.app.DialogFragment) chat.getSupportFragmentManager()
                .findFragmentByTag("deleteConfirmationDialog")).getDialog().isShowing());
    }

    /**
     * post without fields, for use inside lambdas, which cannot throw checked exceptions.
     */
    private String post0(String path, String token) {
        try {
            return post(path, token);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void deletesSeveralMessagesWithTheirFiles() throws Exception {
        File photo = jpeg(new File(Files.createTempDirectory("bob").toFile(), "beach.jpg"));
        post("Message/send", bobToken, "chat_uuid", chatUUID, "uuid", UUID.randomUUID().toString(), "filedata", photo);
        sends(bobToken, "First");
        sends(bobToken, "Second");
        refresh();
        openChat();
        // Waits for the photo to be fetched before its bubble is selected.
        Host.waitFor(() -> row("Second") != null && new File(StorageUtils.getInstance().getImagesPath()).list().length == 1);
        assertTrue(Host.waitFor(() -> row("Second") != null && files().size() == 1));
        File photoOnDevice = files().get(0);

        // The edit menu item switches the list to selection mode, where item clicks pick messages.
        shadowOf(chat).clickMenuItem(R.id.edit_menu_item_new_message);
        // Selects the image bubble and "First" by clicking their rows.
        for (View bubble : new View[] {bubble(R.id.left_bubble, R.id.message_image), row("First")}) {
            View item = (View) bubble.getParent();
            list.performItemClick(item, list.getPositionForView(item), 0);
        }
        chat.findViewById(R.id.deleteButton_messagesTab).performClick();
        confirm();

        // Deleting removes the image file from the device as well, while "Second" stays.
        assertTrue(Host.waitFor(() -> row("First") == null && row("Second") != null && !photoOnDevice.exists()));
        assertTrue(Host.waitFor(() -> !post0("Chat/getList", AccountUtils.peekAuthToken()).contains("First")));
    }

    @Test
    public void editModeOffersNoCheckboxOnASystemMessage() throws Exception {
        sends(bobToken, "Welcome");
        refresh();
        // The system message is inserted straight into the local database, not sent through the
        // server.
        DatabaseHelper.getInstance().getMessagesDao().create(new com.ixsafen.database.models.Messages(chatUUID,
                com.ixsafen.database.models.Messages.MessageTypes.System, "Bob joined", com.ixsafen.database.models.Messages.SyncStates.SYNC_COMPLETED));
        openChat();
        assertTrue(Host.waitFor(() -> row("Welcome") != null && list.getAdapter().getCount() == 3));
        shadowOf(chat).clickMenuItem(R.id.edit_menu_item_new_message);
        assertTrue(Host.waitFor(() -> ((View) row("Welcome").getParent()).findViewById(R.id.deletion_checkbox).getVisibility() == View.VISIBLE));
        View recycled = (View) row("Welcome").getParent();

        // Rebinds Welcome's row to whichever of positions 1 and 2 it is not, so the row that
        // showed a checkbox now holds the system message, and the checkbox must be gone.
        list.getAdapter().getView(list.getPositionForView(recycled) == 1 ? 2 : 1, recycled, list);
        assertEquals("Bob joined", ((TextView) recycled.findViewById(R.id.right_bubble).findViewById(R.id.system_message)).getText().toString());
        assertEquals(View.GONE, recycled.findViewById(R.id.deletion_checkbox).getVisibility());
    }

    @Test
    public void callsThePhoneRecipient() throws Exception {
        phoneChat("15557777");
        openChat();
        // The call item becomes visible once the phone recipient is loaded. A fresh menu is built
        // on each poll.
        assertTrue(Host.waitFor(() -> {
            android.view.Menu menu = new org.robolectric.fakes.RoboMenu(chat);
            chat.onCreateOptionsMenu(menu);
            chat.onPrepareOptionsMenu(menu);
            return menu.findItem(R.id.call_menu_item_new_message).isVisible();
        }));
        shadowOf(chat).clickMenuItem(R.id.call_menu_item_new_message);

        Intent call = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number is dialled with a leading +.
        assertEquals("tel:+15557777", call.getDataString());
    }

    @Test
    public void textsAPhoneRecipientWithTheMessageLink() throws Exception {
        phoneChat("15558888");
        openChat();
        Host.waitFor(() -> true);
        type("See you");
        Host.waitFor(() -> true);
        // Sending to a phone recipient first shows a dialog, and its positive button lets the text
        // go out as an SMS.
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();

        ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        assertTrue(Host.waitFor(() -> sms.getLastSentTextMessageParams() != null
                && "15558888".equals(sms.getLastSentTextMessageParams().getDestinationAddress())));
        // The SMS is the sms_body_text string, a space, and then a link.
        assertTrue(sms.getLastSentTextMessageParams().getText().startsWith(chat.getString(R.string.sms_body_text) + " http"));
    }

    @Test
    public void imageSharedIntoAPhoneChatIsTextedAfterTheChargesWarning() throws Exception {
        phoneChat("15559999");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The image comes in through a share intent instead of the picker.
        IntentsHelper.chatViewWithShareImage(main, chatUUID, ChatViewActivity.PRIVATE_CHAT_MODE, "",
                Uri.fromFile(jpeg(new File(StorageUtils.getInstance().getTempPath(), "shared.jpg"))));
        screen = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible();
        chat = screen.get();
        // The warning shows on its own once the screen opens.
        assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.sdl__positive_button).performClick();

        ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        assertTrue(Host.waitFor(() -> sms.getLastSentTextMessageParams() != null
                && sms.getLastSentTextMessageParams().getText().startsWith(chat.getString(R.string.sms_body_image) + " http")));
    }

    @Test
    public void imageViewerShowsTheImageFullScreen() throws Exception {
        File photo = jpeg(new File(StorageUtils.getInstance().getImagesPath(), "view.jpg"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        IntentsHelper.ViewImageInternalViewer(main, Uri.fromFile(photo));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();

        ImageView image = (ImageView) viewer.findViewById(R.id.image_preview_content);
        // The bitmap arrives later, so the test polls for it. The viewer then uses MATRIX scaling.
        assertTrue(Host.waitFor(() -> image.getDrawable() instanceof BitmapDrawable));
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
    }
}
