/*
 * Checks two session behaviours against the server: a request made with an expired token gets a
 * new token and is sent again, so its callback sees a result rather than an error, and the main
 * screen registers the device's push token with the server on start.
 */
package com.ixsafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;

import com.ixsafen.account.AccountUtils;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.server.ApiServer;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.SystemAccountManager.class)
public class SessionTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void expiredSessionGetsANewTokenAndTheRequestIsSentAgain() throws Exception {
        Host.signedIn("gus@example.com", "pw", "15552222");
        String oldToken = AccountUtils.peekAuthToken();
        // The server refuses this token from now on, so the first chatGetList attempt fails.
        Host.server().expireToken(oldToken);

        // Holds whichever callback fires: the AsyncResult on success or the exception on error;
        // null means neither has fired yet.
        AtomicReference<Object> outcome = new AtomicReference<>();
        RemoteRequestsManager.chatGetList(0, new RequestCallback<ChatsGetList>() {
            @Override
            public void onResult(ChatsGetList request, AsyncResult result) {
                outcome.set(result);
            }

            @Override
            public void onError(ChatsGetList request, Exception error) {
                outcome.set(error);
            }
        });
        assertTrue(Host.waitFor(() -> outcome.get() != null));

        // The outcome's text is the failure message, so an error shows its exception.
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof AsyncResult);
        assertNotEquals(oldToken, AccountUtils.peekAuthToken());
    }

    @Test
    public void mainScreenSendsTheDeviceToken() throws Exception {
        Host.signedIn("hal@example.com", "pw", "15553333");
        Robolectric.buildActivity(MainActivity.class).setup();

        ApiServer server = Host.server();
        // The devices map is keyed by device token, so it is non-empty once the registration has
        // reached the server.
        assertTrue(Host.waitForRequests(() -> !server.devices("hal@example.com").isEmpty()));
        Map<String, String> devices = server.devices("hal@example.com");
        // The first key must be the GCM registration id kept in preferences.
        assertEquals(PreferencesUtil.getGCMRegId(), devices.keySet().iterator().next());
    }
}
