/*
 * Robolectric tests for signing in through AuthenticatorActivity against Host's server. The
 * success path runs from SplashScreen through the sign-in screen, checks the stored account,
 * profile and self recipients, then hands the result back so MainActivity starts. Failure cases
 * (wrong password, no network, an offline server, an empty password) must leave the form usable
 * with no account added. A Facebook case signs in from a token placed in the SDK's cache. Each
 * test gets its app from Host.start in setUp.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.AccessTokenSource;
import com.facebook.SharedPreferencesTokenCachingStrategy;
import com.facebook.TokenCachingStrategy;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.account.SplashScreen;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.security.SimpleCrypto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void signInAddsAccountStoresProfileAndOpensMainScreen() throws Exception {
        // The id the server gives the new account is later expected back as the vmail id.
        long id = Host.server().addAccount("ann@example.com", SimpleCrypto.saltedSHA256("secret"), "Ann", "Lee", "15551234");

        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        // The splash screen starts the sign-in screen, since no account exists yet.
        Intent signInIntent = shadowOf(app).getNextStartedActivity();
        AuthenticatorActivity signIn = Robolectric.buildActivity(AuthenticatorActivity.class, signInIntent).setup().get();
        Host.signIn(signIn, "ann@example.com", "secret");
        assertTrue(Host.waitFor(signIn::isFinishing));

        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertEquals("ann@example.com", accounts[0].name);
        // The account manager holds the salted hash of the password, never the plain text.
        assertEquals(SimpleCrypto.saltedSHA256("secret"), AccountManager.get(app).getPassword(accounts[0]));
        assertEquals("Ann", PreferencesUtil.getFirstName());
        assertEquals(String.valueOf(id), PreferencesUtil.getVmailId());
        // The self phone uuid is derived from the phone number given to the server account.
        String phoneUuid = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.PhoneType, "15551234");
        assertEquals(phoneUuid, PreferencesUtil.getSelfPhoneUuid());
        // Each self uuid must have a row in the recipients table; the uuid doubles as the failure
        // message.
        for (String uuid : AccountUtils.getSelfUUIDs()) {
            assertNotNull(uuid, DatabaseHelper.getInstance().getRecipientsDao().queryForId(uuid));
        }

        // Hands the sign-in screen's result intent back to the splash screen, which then starts
        // MainActivity.
        shadowOf(splash.get()).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The main screen's first start imports the address book and syncs it; let that end here.
        assertTrue(Host.waitForRequests(() -> true));
    }

    @Test
    public void wrongPasswordShowsServerErrorAndKeepsFormUsable() throws Exception {
        Host.server().addAccount("bob@example.com", SimpleCrypto.saltedSHA256("right"), "Bob", "Ray", "15550000");
        AuthenticatorActivity signIn = Host.openSignIn();
        Host.signIn(signIn, "bob@example.com", "wrong");

        // The refused sign-in shows a toast; the screen stays open, the button is enabled again
        // and no account is added.
        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(signIn.isFinishing());
        assertTrue(signIn.findViewById(R.id.login_signInButton).isEnabled());
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE).length);
        // The refused request's parameters are logged by name, the password's value stays out.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains(SimpleCrypto.saltedSHA256("wrong"))));
    }

    @Test
    public void noNetworkShowsAnErrorAndKeepsFormUsable() throws Exception {
        // With no active network, sign-in shows a toast and keeps the form open and usable.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        AuthenticatorActivity signIn = Host.openSignIn();
        Host.signIn(signIn, "ann@example.com", "secret");

        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(signIn.isFinishing());
        assertTrue(signIn.findViewById(R.id.login_signInButton).isEnabled());
    }

    @Test
    public void unreachableServerShowsTheConnectionError() throws Exception {
        // Resetting in finally keeps the offline flag from outlasting this test even when an
        // assertion fails.
        Host.server().setOffline(true);
        try {
            AuthenticatorActivity signIn = Host.openSignIn();
            Host.signIn(signIn, "ann@example.com", "secret");

            assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
            // The toast text is passed as the assertion message so a failure shows what was shown.
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("RemoteConnectionError"));
        } finally {
            Host.server().setOffline(false);
        }
    }

    /**
     * Only the password field gets an error, the email field has none, and the screen stays open.
     */
    @Test
    public void emptyPasswordIsRefusedBeforeAnyRequest() throws Exception {
        AuthenticatorActivity signIn = Host.openSignIn();
        Host.signIn(signIn, "ann@example.com", "");

        assertNotNull(((TextView) signIn.findViewById(R.id.login_passwordTextView)).getError());
        assertNull(((TextView) signIn.findViewById(R.id.login_emailTextView)).getError());
        assertTrue(signIn.findViewById(R.id.login_signInButton).isEnabled());
        assertFalse(signIn.isFinishing());
    }

    @Test
    public void facebookSignInSendsTheSessionTokenAndAddsTheAccount() throws Exception {
        // Stands in for Facebook's login: a signed-in token in the SDK's own token cache.
        Bundle token = new Bundle();
        // The value stored as the access token is what later names the new account.
        TokenCachingStrategy.putToken(token, "carl@example.com");
        TokenCachingStrategy.putExpirationDate(token, new Date(System.currentTimeMillis() + 3600000));
        TokenCachingStrategy.putLastRefreshDate(token, new Date());
        TokenCachingStrategy.putSource(token, AccessTokenSource.FACEBOOK_APPLICATION_WEB);
        TokenCachingStrategy.putPermissions(token, Arrays.asList("public_profile", "email"));
        // Saving into the SDK's shared-preferences cache makes the Facebook button find an already
        // signed-in session.
        new SharedPreferencesTokenCachingStrategy(app).save(token);

        AuthenticatorActivity signIn = Host.openSignIn();
        signIn.findViewById(R.id.login_fb_sign_in_button).performClick();
        assertTrue(Host.waitFor(signIn::isFinishing));

        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        assertEquals("carl@example.com", accounts[0].name);
        // A Facebook-created account has no password in the account manager, and the login type is
        // stored as 2.
        assertNull(AccountManager.get(app).getPassword(accounts[0]));
        assertEquals(Integer.valueOf(2), PreferencesUtil.getLoginType());
    }
}
