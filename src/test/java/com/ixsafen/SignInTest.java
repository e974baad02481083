package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.start();
    }

    @Test
    public void signInAddsAccountStoresProfileAndOpensMainScreen() throws Exception {
        long id = Host.server().addAccount("ann@example.com", SimpleCrypto.saltedSHA256("secret"), "Ann", "Lee", "15551234");

        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        Intent signInIntent = shadowOf(app).getNextStartedActivity();
        final AuthenticatorActivity signIn = Robolectric.buildActivity(AuthenticatorActivity.class, signInIntent).setup().get();
        ((TextView) signIn.findViewById(R.id.login_emailTextView)).setText("ann@example.com");
        ((TextView) signIn.findViewById(R.id.login_passwordTextView)).setText("secret");
        signIn.findViewById(R.id.login_signInButton).performClick();
        assertTrue(Host.waitFor(signIn::isFinishing));

        Account[] accounts = AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE);
        assertEquals(1, accounts.length);
        assertEquals("ann@example.com", accounts[0].name);
        assertEquals("Ann", PreferencesUtil.getFirstName());
        assertEquals(String.valueOf(id), PreferencesUtil.getVmailId());
        String phoneUuid = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.PhoneType, "15551234");
        assertEquals(phoneUuid, PreferencesUtil.getSelfPhoneUuid());
        assertNotNull(DatabaseHelper.getInstance().getRecipientsDao().queryForId(phoneUuid));

        shadowOf(splash.get()).receiveResult(signInIntent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
    }

    @Test
    public void wrongPasswordShowsServerErrorAndKeepsFormUsable() throws Exception {
        Host.server().addAccount("bob@example.com", SimpleCrypto.saltedSHA256("right"), "Bob", "Ray", "15550000");
        Robolectric.buildActivity(SplashScreen.class).setup();
        final AuthenticatorActivity signIn = Robolectric.buildActivity(AuthenticatorActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ((TextView) signIn.findViewById(R.id.login_emailTextView)).setText("bob@example.com");
        ((TextView) signIn.findViewById(R.id.login_passwordTextView)).setText("wrong");
        signIn.findViewById(R.id.login_signInButton).performClick();

        assertTrue(Host.waitFor(() -> ShadowToast.getLatestToast() != null));
        assertFalse(signIn.isFinishing());
        assertTrue(signIn.findViewById(R.id.login_signInButton).isEnabled());
        assertEquals(0, AccountManager.get(app).getAccountsByType(AccountUtils.ACCOUNT_TYPE).length);
    }
}
