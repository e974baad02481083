/*
 * Checks that the main screen gets a new auth token when the connection comes back after the token
 * was dropped while offline. The test waits until the screen's start-up work has registered a
 * device on the server, takes away the active network and broadcasts that change to the screen,
 * invalidates the token, then restores a connected Wi-Fi network and broadcasts again, expecting a
 * token different from the first.
 */
package com.ixsafen;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class ReconnectTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void mainScreenGetsANewTokenWhenTheConnectionReturns() throws Exception {
        Host.signedIn("max@example.com", "pw", "15558888");
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen's own requests on start are done before the token goes.
        ApiServer server = Host.server();
        // A device on the server for this account shows the start-up requests have gone through.
        assertTrue(Host.waitFor(() -> !server.devices("max@example.com").isEmpty()));
        String oldToken = AccountUtils.peekAuthToken();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // No active network plus EXTRA_NO_CONNECTIVITY tells the screen the connection dropped;
        // Host.systemBroadcast hands the intent to this screen.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Host.systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true), screen);
        // The token is dropped while offline, so only the reconnect can bring a new one.
        AccountUtils.invalidateAuthTokenForCurrentUserBlocking();
        assertNull(AccountUtils.peekAuthToken());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A connected Wi-Fi network and a plain connectivity broadcast; the token checks follow
        // with no wait in between.
        Host.systemBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION), screen);
        assertNotNull(AccountUtils.peekAuthToken());
        assertNotEquals(oldToken, AccountUtils.peekAuthToken());
    }
}
