package com.ixsafen;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.ixsafen.account.AccountAuthenticator;
import com.ixsafen.account.SplashScreen;
import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.device.AddressBookProvider;
import com.ixsafen.remote.managers.SpiceRequestManager;

import com.ixsafen.server.ApiServer;
import com.ixsafen.services.robospice.remoteServices.HighPriority;
import com.ixsafen.services.robospice.remoteServices.LowPriority;
import com.ixsafen.services.robospice.remoteServices.NormalPriority;
import com.ixsafen.util.security.SimpleCrypto;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's and the device's part of a run under Robolectric: the API server stand-in on
 * 127.0.0.1 with the app pointed at it, the app's spice services bound as the system would bind
 * them, the device's address book (AddressBookProvider), and a main looper that runs while
 * requests finish on their own threads.
 */
public final class Host {

    private static ApiServer server;
    private static AddressBookProvider addressBook;

    /** Starts the server stand-in once per run; call before the app makes its first request. */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("ixsafen.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Starts the server and binds the spice services for the current application. */
    public static Application start() throws Exception {
        server();
        // A new process starts with no request managers; those of an earlier test are bound to its
        // application and may still hold its requests.
        Field instances = SpiceRequestManager.class.getDeclaredField("_instancesByPriority");
        instances.setAccessible(true);
        ((Map<?, ?>) instances.get(null)).clear();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, LowPriority.class);
        bind(app, NormalPriority.class);
        bind(app, HighPriority.class);
        addressBook = Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        return app;
    }

    /** The device's address book of the current run (registered by start). */
    public static AddressBookProvider addressBook() {
        return addressBook;
    }

    private static void bind(Application app, Class<? extends Service> serviceClass) {
        Service service = Robolectric.setupService(serviceClass);
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, serviceClass), service.onBind(intent));
    }

    /** Runs the main looper until the condition holds; false when it does not within 15 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Runs the main looper until the condition holds and every request the app handed to its
     * SpiceRequestManagers has called back, so no request of one test is left running into the next.
     */
    public static boolean waitForRequests(BooleanSupplier condition) throws Exception {
        Field instances = SpiceRequestManager.class.getDeclaredField("_instancesByPriority");
        Field requests = SpiceRequestManager.class.getDeclaredField("_requestsMap");
        instances.setAccessible(true);
        requests.setAccessible(true);
        return waitFor(() -> {
            if (!condition.getAsBoolean()) {
                return false;
            }
            try {
                for (Object manager : ((Map<?, ?>) instances.get(null)).values()) {
                    if (!((Map<?, ?>) requests.get(manager)).isEmpty()) {
                        return false;
                    }
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return true;
        });
    }

    /** Starts the app from its launcher and returns the sign-in screen it opens. */
    public static AuthenticatorActivity openSignIn() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AuthenticatorActivity.class, next).setup().get();
    }

    /** Types the email and password into the sign-in screen and presses Sign in. */
    public static void signIn(AuthenticatorActivity screen, String email, String password) {
        ((TextView) screen.findViewById(R.id.login_emailTextView)).setText(email);
        ((TextView) screen.findViewById(R.id.login_passwordTextView)).setText(password);
        screen.findViewById(R.id.login_signInButton).performClick();
    }

    /** Creates an account on the server stand-in and signs in to it through the sign-in screen. */
    public static void signedIn(String email, String password, String phone) throws Exception {
        server().addAccount(email, SimpleCrypto.saltedSHA256(password), "Test", "User", phone);
        AuthenticatorActivity screen = openSignIn();
        signIn(screen, email, password);
        if (!waitFor(screen::isFinishing)) {
            throw new AssertionError("sign-in did not finish");
        }
    }

    /**
     * The system's part of the AccountManager that Robolectric leaves out: when no token is stored,
     * it asks the app's authenticator for one and keeps it, as Android does.
     */
    @Implements(AccountManager.class)
    public static class SystemAccountManager extends ShadowAccountManager {
        @Implementation
        @Override
        protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
            String token = super.blockingGetAuthToken(account, authTokenType, notifyAuthFailure);
            if (token == null) {
                try {
                    token = new AccountAuthenticator(RuntimeEnvironment.getApplication())
                            .getAuthToken(null, account, authTokenType, null).getString(AccountManager.KEY_AUTHTOKEN);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            return token;
        }
    }
}
