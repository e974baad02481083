/*
 * Handles incoming push intents from the messaging library on the IntentService worker thread and,
 * for messages addressed to the logged-in user, schedules a chat-list refresh. Regular messages
 * arm or extend a shared DelayedExecutor, which later runs chatsFetcher; that requests chats
 * changed since the last sync through RemoteRequestsManager, and remoteCallback refreshes the
 * unread notification once chats arrive. The wake lock held by the broadcast receiver is released
 * after every intent, whichever branch runs.
 */
package com.ixsafen.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.notifications.GcmBroadcastReceiver;
import com.ixsafen.notifications.NotificationCenter;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.executors.DelayedExecutor;

public class GCMIntentService extends IntentService {
    private static final String TAG = GCMIntentService.class.getSimpleName();

    public GCMIntentService() {
        super(TAG);
    }

    protected Runnable chatsFetcher = new Runnable() {
        @Override
        public void run() {
            // Asks from 30 below the stored last-sync value, so the requested window starts a
            // little before the previous sync point instead of exactly at it.
            RemoteRequestsManager.chatGetList(PreferencesUtil.getLastChatsSyncDateSecs() - 30, remoteCallback);
        }
    };

    protected RequestCallback<ChatsGetList> remoteCallback = new RequestCallback<ChatsGetList>() {
        @Override
        public void onResult(ChatsGetList request, AsyncResult asyncResult) {
            // Only updates the unread notification when a response with a chats list came back; a
            // null response or a null list does nothing.
            if (request.getResponse() != null && request.getResponse().resultObject.chats != null)
                    NotificationCenter.get().updateUnreadNotificationAsync(null, true);
        }

        @Override
        public void onError(ChatsGetList request, Exception error) {
            Logger.e("GetChatList failed");
        }
    };

    public DelayedExecutor delayedExecutor = new DelayedExecutor(chatsFetcher);

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        try {
            if (null != extras && !extras.isEmpty()) {  // has effect of unparcelling Bundle
                switch (messageType) {
                    case GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR:
                        Logger.d(TAG, "Send error: " + extras.toString());
                        break;
                    case "deleted_messages":
                        Logger.d(TAG, "Deleted messages on server: " + extras.toString());
                        break;
                    // If it's a regular GCM message, do some work.
                    case GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE:
                        // Pushes that arrive while no user is logged in are dropped without
                        // fetching anything.
                        if (!AccountUtils.isUserLoggedIn())
                            break;
                        String myUserId = PreferencesUtil.getVmailId();
                        String addresseeUserId = extras.getString("addresseeUserId");
                        // TextUtils.equals treats two nulls as equal, so a push without an
                        // addressee passes this check only when no user id is stored.
                        if (!TextUtils.equals(myUserId, addresseeUserId)) {
                            Logger.e("Receiver push notification for wrong user id " + addresseeUserId);
                            break;
                        }
                        // The first push arms the executor with 700; pushes that arrive while
                        // isStarted() is true only call extend(200) instead of arming it again.
                        if (!delayedExecutor.isStarted()) {
                            delayedExecutor.start(700);
                        } else {
                            delayedExecutor.extend(200);
                        }
                        break;
                    default:
                        break;
                }
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }
}
