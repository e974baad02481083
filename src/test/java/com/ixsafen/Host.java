package com.ixsafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixsafen.server.ApiServer;
import com.ixsafen.services.robospice.remoteServices.HighPriority;
import com.ixsafen.services.robospice.remoteServices.LowPriority;
import com.ixsafen.services.robospice.remoteServices.NormalPriority;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The host's and the device's part of a run under Robolectric: the API server stand-in on
 * 127.0.0.1 with the app pointed at it, the app's spice services bound as the system would bind
 * them, and a main looper that runs while requests finish on their own threads.
 */
public final class Host {

    private static ApiServer server;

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
        Application app = RuntimeEnvironment.getApplication();
        bind(app, LowPriority.class);
        bind(app, NormalPriority.class);
        bind(app, HighPriority.class);
        return app;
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
}
