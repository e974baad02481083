/*
 * Lazily creates one shared instance bound to the application context, and fetches the system
 * NotificationManager from that context.
 */
package com.ixsafen.util;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.ixsafen.VmailApplication;

import java.util.HashMap;

/**
 * a generic notification utils singleton that keeps notification builders by ID
 */
public class NotificationUtils {

    private static NotificationUtils instance;
    /**
     * Static, and set by the constructor to the application context that getInstance passes in.
     */
    private static Context context;

    //hashmap that holds all id-notificationBuilder pairs
    private HashMap<Integer, NotificationCompat.Builder> builders;

    private NotificationManager manager;

    private NotificationUtils(Context context) {
        NotificationUtils.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        builders = new HashMap<Integer, NotificationCompat.Builder>();
    }

    public static NotificationUtils getInstance() {
        // The first call creates the instance, and later calls return it without touching the
        // context again.
        if (instance == null) {
            instance = new NotificationUtils(VmailApplication.getAppContext());
        }
        return instance;
    }


}
