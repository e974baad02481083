package com.ixsafen;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.ixsafen.account.AccountAuthenticator;
import com.ixsafen.account.SplashScreen;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.device.AddressBookProvider;
import com.ixsafen.remote.managers.SpiceRequestManager;

import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.notifications.NotificationCenter;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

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
        newProcess();
        server();
        Application app = RuntimeEnvironment.getApplication();
        bind(app, LowPriority.class);
        bind(app, NormalPriority.class);
        bind(app, HighPriority.class);
        // The device plays the app's sounds (e.g. raw/fb_pop after a send): each source lasts 1 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        addressBook = Robolectric.setupContentProvider(AddressBookProvider.class, ContactsContract.AUTHORITY);
        return app;
    }

    /**
     * Each test runs as a new process on the device: the app's singletons start empty instead of
     * keeping the last test's database, queued requests and notification state.
     */
    private static void newProcess() {
        ReflectionHelpers.setStaticField(DatabaseHelper.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NotificationCenter.class, "_self", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(SpiceRequestManager.class, "_instancesByPriority").clear();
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

    /**
     * Delivers a GCM push as the device does: the RECEIVE broadcast with the sender's extras to
     * the app's receiver, then runs the service that the receiver starts until it stops itself.
     * Returns that service.
     */
    public static Service push(Bundle extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app.getPackageName()).putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        @SuppressWarnings("unchecked")
        Class<? extends Service> serviceClass = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
        Service service = Robolectric.buildService(serviceClass, started).create().startCommand(0, 1).get();
        if (!waitFor(() -> shadowOf(service).getStopSelfId() == 1)) {
            throw new AssertionError("the push service did not finish");
        }
        return service;
    }

    /**
     * Sends a system broadcast (e.g. CONNECTIVITY_ACTION) to the receivers registered for it. As
     * Android does, the receivers the screen registered get the screen as their context, where
     * Robolectric would hand them the sender's.
     */
    public static void systemBroadcast(Intent intent, Activity screen) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.intentFilter.matchAction(intent.getAction())) {
                wrapper.broadcastReceiver.onReceive(wrapper.context == screen.getBaseContext() ? screen : wrapper.context, intent);
            }
        }
    }

    /** Runs the main looper until the condition holds; false when it does not within 15 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // The device's clock runs on while the host waits, so delayed tasks come due.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * Sets the device clock (Robolectric's, which Android's own classes read) to the host's time,
     * so dates from the server stand-in and the device's "today" agree.
     */
    public static void clockToNow() {
        long now = java.time.Instant.now().toEpochMilli();
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(
                Math.max(0, now - org.robolectric.shadows.ShadowSystemClock.currentTimeMillis())));
    }

    /**
     * The device's media: the sounds the app plays with MediaPlayer.create(context, R.raw.…), and
     * the MIME types of the files it sends.
     */
    public static void registerMedia(Application app) {
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("m4a", "audio/mp4");
        for (int sound : new int[] {R.raw.fb_pop, R.raw.new_mess}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                    org.robolectric.shadows.util.DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + sound),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        }
        Robolectric.setupContentProvider(MediaScanner.class, android.provider.MediaStore.AUTHORITY);
    }

    /**
     * The device's media scanner, which Android asks when a file:// Uri is handed to the camera:
     * it answers the file's own Uri, so the camera writes to the file itself.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * The device's telephony for SmsManager.divideMessage, which asks the SMS service Robolectric
     * lacks: a body is cut into parts of at most 160 characters.
     */
    @Implements(android.telephony.SmsManager.class)
    public static class DeviceSms extends org.robolectric.shadows.ShadowSmsManager {
        @Implementation
        protected java.util.ArrayList<String> divideMessage(String text) {
            java.util.ArrayList<String> parts = new java.util.ArrayList<>();
            for (int i = 0; i < text.length(); i += 160) {
                parts.add(text.substring(i, Math.min(text.length(), i + 160)));
            }
            return parts;
        }
    }

    /**
     * Runs the main looper until the condition holds and every request the app handed to its
     * SpiceRequestManagers has called back, so no request of one test is left running into the next.
     */
    public static boolean waitForRequests(BooleanSupplier condition) throws Exception {
        return waitFor(() -> condition.getAsBoolean()
                && ReflectionHelpers.<Map<?, SpiceRequestManager>>getStaticField(SpiceRequestManager.class, "_instancesByPriority")
                        .values().stream().allMatch(manager -> ReflectionHelpers.<Map<?, ?>>getField(manager, "_requestsMap").isEmpty()));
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

    /** Opens the main screen, as the launcher does once signed in (see signedIn). */
    public static MainActivity openMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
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

        /** The same for the asynchronous form (the system asks the authenticator off the caller's thread). */
        @Implementation
        @Override
        protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
                Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
            blockingGetAuthToken(account, authTokenType, false);
            return super.getAuthToken(account, authTokenType, options, activity, callback, handler);
        }
    }
}
