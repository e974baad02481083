/*
 * Exercises the settings screens for a signed-in user: the main menu's settings entry and the
 * earpiece switch, the profile shown in My account, editing names, password, phone and avatar,
 * cancelled avatar changes, rotation with the country dialog open, usage counters, the about,
 * terms and FAQ screens, and sign-out. Each test gets a new application from Host.start and its
 * own numbered email and phone, since accounts stay on the server between tests. Helpers click a
 * preference row by its title, open the screen a settings entry starts, pick the US in the country
 * dialog, read a view's text and count stored messages.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.account.SplashScreen;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Messages;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.settings.AboutActivity;
import com.ixsafen.settings.FaqActivity;
import com.ixsafen.settings.PreferencesActivity;
import com.ixsafen.settings.TermsActivity;
import com.ixsafen.settings.UsageActivity;
import com.ixsafen.settings.UsagePreferences;
import com.ixsafen.settings.account.MyAccountActivity;
import com.ixsafen.settings.account.MyAccountEditActivity;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class SettingsTest {

    // The server stand-in lives for the whole run: each test has its own account and phone.
    private static int accounts;

    private Application app;
    private String email;
    private String phone;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
        accounts++;
        email = "ida" + accounts + "@example.com";
        phone = "4479111234" + (10 + accounts);
    }

    @Test
    public void settingsFromMainMenuKeepTheEarpieceWhereItIsReadAndOpenEachScreen() throws Exception {
        Host.signedIn(email, "pw", phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is chosen as a tap would; the activity it starts is read back from the
        // screen's shadow.
        shadowOf(main).clickMenuItem(R.id.settings_messages);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), intent.getComponent().getClassName());
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();

        // The earpiece preference starts off and one tap on its row turns it on.
        assertFalse(PreferencesUtil.playSoundThroughEarPiece());
        click(settings, "Play through the earpiece");
        assertTrue(PreferencesUtil.playSoundThroughEarPiece());

        String[][] entries = {{"My account", MyAccountActivity.class.getName()}, {"Usage", UsageActivity.class.getName()},
                {"FAQ", FaqActivity.class.getName()}, {"Terms of Service", TermsActivity.class.getName()},
                {"About", AboutActivity.class.getName()}};
        for (String[] entry : entries) {
            click(settings, entry[0]);
            // The entry's title is the failure message, naming the row that opened the wrong
            // screen.
            assertEquals(entry[0], entry[1], shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void myAccountShowsTheProfileAndItsMenuOpensEditing() throws Exception {
        Host.signedIn(email, "pw", phone);
        MyAccountActivity account = open("My account", MyAccountActivity.class);

        // Test and User are the profile names that Host.signedIn leaves.
        assertEquals("Test", text(account, R.id.txt_first_name));
        assertEquals("User", text(account, R.id.txt_last_name));
        assertEquals(email, text(account, R.id.txtAccountEmail));
        // The phone is shown formatted: for 447911123411 the screen reads "+44 7911 123411".
        assertEquals("+44 7911 1234" + phone.substring(10), text(account, R.id.txtAccountPhone));
        assertNotNull(((android.widget.ImageView) account.findViewById(R.id.imgAccountAvatar)).getDrawable());

        shadowOf(account).clickMenuItem(R.id.edit_account);
        // The edit screen is started for a result, so My account can refresh when it returns.
        assertEquals(MyAccountEditActivity.class.getName(),
                shadowOf(account).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void editAccountSendsNamesPasswordAndCroppedAvatarAndMyAccountRefreshes() throws Exception {
        Host.signedIn(email, "pw", phone);
        MyAccountActivity account = open("My account", MyAccountActivity.class);
        shadowOf(account).clickMenuItem(R.id.edit_account);
        Intent editIntent = shadowOf(account).getNextStartedActivityForResult().intent;
        MyAccountEditActivity edit = Robolectric.buildActivity(MyAccountEditActivity.class, editIntent).setup().get();

        ((TextView) edit.findViewById(R.id.txt_first_name)).setText("Anna");
        // The password toggle is clicked before the three password fields are filled.
        edit.findViewById(R.id.tglChangePassword).performClick();
        ((TextView) edit.findViewById(R.id.current_password)).setText("pw");
        ((TextView) edit.findViewById(R.id.txtNewPassword)).setText("new-pw");
        ((TextView) edit.findViewById(R.id.txtNewPasswordRepeat)).setText("new-pw");

        // The avatar: chosen from the gallery in the avatar dialog, then cropped.
        edit.findViewById(R.id.imgAccountAvatar).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        // The dialog's last row is the gallery choice, as the ACTION_GET_CONTENT check below
        // confirms.
        items.performItemClick(null, items.getCount() - 1, 0);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real 80 by 60 JPEG in the cache directory gives the crop screen an image it can
        // decode.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The gallery answers with the picked file's URI, which makes the edit screen start the
        // crop screen.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent cropIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
        // The crop screen sets RESULT_OK during setup, with no further input.
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(edit).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        shadowOf(edit).clickMenuItem(R.id.save);
        // Save closes the screen at once; the success toast comes only after the server answers,
        // hence the wait.
        assertTrue(edit.isFinishing());
        String success = app.getString(R.string.change_settings_success);
        assertTrue(Host.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));

        // Signing in on the server with the new password's hash proves the password changed; the
        // returned user JSON must carry the new first name.
        String user = Host.server().post("Account/auth", Map.of("auth_type", "1", "email", email,
                "password", SimpleCrypto.saltedSHA256("new-pw")));
        assertTrue(user, user.contains("\"first_name\":\"Anna\""));
        // The account manager holds the salted hash of the new password, not the plain text.
        assertEquals(SimpleCrypto.saltedSHA256("new-pw"),
                AccountManager.get(app).getPassword(AccountUtils.getAccountByName(email)));
        // The avatar name now in preferences must be downloadable from the server's resource
        // endpoint with status 200.
        HttpURLConnection avatar = (HttpURLConnection) new URL(Host.server().baseUrl()
                + "Resource/getResource?resource=" + PreferencesUtil.getAvatarName()).openConnection();
        assertEquals(200, avatar.getResponseCode());

        // My account gets the edit screen's result code with no data and reloads the name from
        // that.
        shadowOf(account).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        assertEquals("Anna", text(account, R.id.txt_first_name));

        // Changes given up keep the avatar: a gallery image whose crop is cancelled, then a cancelled capture.
        String avatarName = PreferencesUtil.getAvatarName();
        // With a camera declared, the avatar dialog also offers the capture choice used further
        // down.
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        Host.registerMedia(app);
        MyAccountEditActivity again = Robolectric.buildActivity(MyAccountEditActivity.class).setup().get();
        again.findViewById(R.id.imgAccountAvatar).performClick();
        // ShadowDialog's latest dialog still points to the first screen's dialog, so the wait is
        // for a different one.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, items.getCount() - 1, 0);
        gallery = shadowOf(again).getNextStartedActivityForResult().intent;
        shadowOf(again).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The crop that follows the gallery pick is cancelled.
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // Remembered so the next wait can tell the new dialog from this one.
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        again.findViewById(R.id.imgAccountAvatar).performClick();
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != first);
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 is the capture choice, which is then cancelled as well.
        items.performItemClick(null, 1, 0);
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(again).clickMenuItem(R.id.save);
        // Neither cancelled path changed the stored avatar name, even after saving.
        assertEquals(avatarName, PreferencesUtil.getAvatarName());
        assertTrue(Host.waitForRequests(() -> true));
    }

    @Test
    public void aProfileWithNoPhoneSavesWithNoCountryPicked() throws Exception {
        // An empty phone gives a profile with no country, and saving must still succeed.
        Host.signedIn(email, "pw", "");
        MyAccountEditActivity edit = Robolectric.buildActivity(MyAccountEditActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.txt_first_name)).setText("Zoe");

        shadowOf(edit).clickMenuItem(R.id.save);

        assertTrue(edit.isFinishing());
        String success = app.getString(R.string.change_settings_success);
        assertTrue(Host.waitFor(() -> success.equals(ShadowToast.getTextOfLatestToast())));
        // The new first name is kept in preferences after the server accepted it.
        assertEquals("Zoe", PreferencesUtil.getFirstName());
    }

    @Test
    public void wrongCurrentPasswordIsRefusedBeforeAnyRequest() throws Exception {
        Host.signedIn(email, "pw", phone);
        MyAccountEditActivity edit = Robolectric.buildActivity(MyAccountEditActivity.class).setup().get();
        edit.findViewById(R.id.tglChangePassword).performClick();
        ((TextView) edit.findViewById(R.id.current_password)).setText("not-pw");
        ((TextView) edit.findViewById(R.id.txtNewPassword)).setText("new-pw");
        ((TextView) edit.findViewById(R.id.txtNewPasswordRepeat)).setText("new-pw");

        shadowOf(edit).clickMenuItem(R.id.save);

        // A wrong current password is shown as an error on that field, the screen stays open, and
        // the stored password is still the hash of "pw".
        assertEquals(app.getString(R.string.validation_wrong_currentPassword),
                ((TextView) edit.findViewById(R.id.current_password)).getError().toString());
        assertFalse(edit.isFinishing());
        assertEquals(SimpleCrypto.saltedSHA256("pw"), AccountUtils.getPasswordForCurrentUser());
    }

    @Test
    public void failedSaveRollsTheProfileBack() throws Exception {
        // Another account owns 12025550199, so giving the same number below makes the server
        // refuse the save.
        Host.server().addAccount("other@example.com", SimpleCrypto.saltedSHA256("x"), "Oz", "Other", "12025550199");
        Host.signedIn(email, "pw", phone);
        MyAccountEditActivity edit = Robolectric.buildActivity(MyAccountEditActivity.class).setup().get();
        ((TextView) edit.findViewById(R.id.txt_first_name)).setText("Zed");
        // The phone of another account, with its country picked in the country dialog.
        edit.findViewById(R.id.country_code).performClick();
        Host.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("countryCode") != null);
        // The US is picked and the other account's local digits typed, so +1 and 2025550199 make
        // that account's number.
        pickUnitedStates(edit);
        ((TextView) edit.findViewById(R.id.txtEditPhone)).setText("2025550199");

        shadowOf(edit).clickMenuItem(R.id.save);
        // The new name is stored at once, before the server answers.
        assertEquals("Zed", PreferencesUtil.getFirstName());

        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        // After the failure toast, the name and phone are back to what they were before the edit.
        assertEquals("Test", PreferencesUtil.getFirstName());
        assertEquals(phone, PreferencesUtil.getPhoneNumber());
    }

    @Test
    public void countryDialogOutlivesARotation() throws Exception {
        Host.signedIn(email, "pw", phone);
        org.robolectric.android.controller.ActivityController<MyAccountEditActivity> screen =
                Robolectric.buildActivity(MyAccountEditActivity.class).setup();
        screen.get().findViewById(R.id.country_code).performClick();
        Host.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag("countryCode") != null);

        // recreate destroys and rebuilds the activity as a configuration change does; the country
        // dialog must come back through the fragment manager.
        screen.recreate();
        MyAccountEditActivity edit = screen.get();
        Host.waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("countryCode") != null);
        pickUnitedStates(edit);
        assertTrue(((TextView) edit.findViewById(R.id.country_code)).getText().toString().startsWith("+1"));
    }

    @Test
    public void usageShowsCountedBytesAndItsButtonsResetAndRemoveMessages() throws Exception {
        // The counters live in a process-wide object that keeps the context it was given; each
        // test here runs in a new application.
        UsagePreferences.getInstance(app).loadSettings(app);
        // A long name makes the sign-in answer larger than one counted kilobyte.
        StringBuilder longName = new StringBuilder();
        // 300 repetitions of the 8-letter word give a 2400-character first name.
        for (int i = 0; i < 300; i++) {
            longName.append("Longname");
        }
        // The account is created on the server and signed in through the sign-in screen, so the
        // answer goes through the counters.
        Host.server().addAccount(email, SimpleCrypto.saltedSHA256("pw"), longName.toString(), "User", phone);
        AuthenticatorActivity signIn = Host.openSignIn();
        Host.signIn(signIn, email, "pw");
        assertTrue(Host.waitFor(signIn::isFinishing));
        // One stored message gives the remove button something to delete.
        Messages message = new Messages();
        message.uuid = UUID.randomUUID();
        message.chatUUID = UUID.randomUUID().toString();
        message.type = Messages.MessageTypes.Text;
        message.text = "hi";
        DatabaseHelper.getInstance().getMessagesDao().create(message);

        UsageActivity usage = open("Usage", UsageActivity.class);
        // The large sign-in answer is shown as 2 Kb of received data.
        assertEquals("2 Kb", text(usage, R.id.receivedCellKbText));

        usage.findViewById(R.id.resetStatisticsButton).performClick();
        // Reset shows zero straight away, with no wait.
        assertEquals("0 Kb", text(usage, R.id.receivedCellKbText));

        usage.findViewById(R.id.removeAllMessagesButton).performClick();
        // Messages are removed asynchronously, so the count is polled.
        assertTrue(Host.waitFor(() -> countMessages() == 0));
    }

    @Test
    public void aboutTermsAndFaqShowTheirContent() throws Exception {
        Host.signedIn(email, "pw", phone);
        AboutActivity about = open("About", AboutActivity.class);
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        // The about screen shows the package's version name.
        assertTrue(text(about, R.id.app_version).contains(version));

        about.findViewById(R.id.emailUsButton_about).performClick();
        // The email button starts an intent that wraps the send intent in its EXTRA_INTENT extra.
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        about.findViewById(R.id.visitOurWebsiteButton_about).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        about.findViewById(R.id.goToGooglePlayButton_about).performClick();
        // The store link names the app's package in its id parameter.
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString().contains("id=com.ixsafen"));

        TermsActivity terms = open("Terms of Service", TermsActivity.class);
        // Terms and FAQ each load their address from GeneralConstants into a web view.
        assertEquals(GeneralConstants.TOS_ADDRESS, shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        FaqActivity faq = open("FAQ", FaqActivity.class);
        assertEquals(GeneralConstants.FAQ_ADDRESS, shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void signOutLogsOutClearsDataClosesScreensAndShowsSignInAgain() throws Exception {
        Host.signedIn(email, "pw", phone);
        // Kept to check afterwards that the server no longer accepts it.
        String token = AccountUtils.peekAuthToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both screens are open so that sign-out can be seen to close the main screen as well.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();

        click(settings, "Sign out");
        assertTrue(Host.waitFor(settings::isFinishing));

        assertTrue(main.isFinishing());
        assertFalse(AccountUtils.isUserLoggedIn());
        assertTrue(TextUtils.isEmpty(PreferencesUtil.getFirstName()));
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE).length);
        String answer = Host.server().post("Chat/getList", Map.of("auth_token", token));
        // The old token is refused after sign-out: the server answers error 257 for it.
        assertTrue(answer, answer.contains("\"error\":257"));

        // Sign-out starts the splash screen, which, with no account left, goes on to sign-in.
        Intent launcher = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(SplashScreen.class, launcher).setup();
        assertEquals(AuthenticatorActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Clicks the preference with this title as a tap on its row would. */
    private static void click(PreferenceActivity settings, String title) {
        // Only rows whose item is a Preference with an equal title match; the first match is
        // clicked with its adapter id, and no match throws an AssertionError naming the title.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Preference && title.contentEquals(((Preference) item).getTitle())) {
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError("no preference " + title);
    }

    /** Opens the settings screen, taps the entry and starts the screen it names. */
    private static <T extends Activity> T open(String title, Class<T> screen) {
        // A new settings screen on each call; the screen returned is built from the intent that
        // the tap started.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        click(settings, title);
        return Robolectric.buildActivity(screen, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** Picks the United States in the open country dialog. */
    private static void pickUnitedStates(MyAccountEditActivity edit) {
        ViewGroup dialog = (ViewGroup) edit.getSupportFragmentManager().findFragmentByTag("countryCode").getView();
        // The country list is taken as the last child of the dialog fragment's root view, so this
        // depends on that layout order.
        ListView countries = (ListView) dialog.getChildAt(dialog.getChildCount() - 1);
        for (int i = 0; i < countries.getCount(); i++) {
            if ("US".equals(((CountryCodeItem) countries.getItemAtPosition(i)).cca2)) {
                // The position is passed both as position and as item id.
                countries.performItemClick(null, i, i);
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long countMessages() {
        try {
            // The DAO's checked SQLException is rethrown unchecked so the count can be read inside
            // a waitFor lambda.
            return DatabaseHelper.getInstance().getMessagesDao().countOf();
        } catch (java.sql.SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
