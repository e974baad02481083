package com.ixsafen.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.ixsafen.R;
import com.ixsafen.VmailApplication;
import com.ixsafen.activities.MainActivity;
import com.ixsafen.database.models.Chats;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.messages.chat.activities.ChatViewActivity;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NotificationCenter {
	
	private static NotificationCenter _self;
	
	private static int INBOX_NOTIFICATION_ID = 741;
	public static String NOTIFICATION_CANCELLED = "notificationCancelled";
	
	private boolean _notificationWasCancelled;
	
	private ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
		
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, "notification center thread");
		}
	});
	
	private NotificationCenter() {
	}
	
	public static NotificationCenter get() {
		if (_self == null) {
			_self = new NotificationCenter();
		}
		return _self;
	}
	
	public void updateUnreadNotificationAsync(final Set<String> excludedUUIDs, final boolean forceShow) {
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				updateUnreadNotification(excludedUUIDs, forceShow);
			}
		});
	}
	
	private void updateUnreadNotification(Set<String> excludedUUIDs, boolean force) {
		if (!_notificationWasCancelled || force) {
			
			long when = System.currentTimeMillis();
			Context context = VmailApplication.getAppContext();
			
			NotificationManager manager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			
			SharedPreferences sharedPrefs = PreferencesUtil.getUserPreferences();
			
			int defaults = Notification.DEFAULT_LIGHTS;
			if(sharedPrefs.getBoolean(context.getString(R.string.vibration_on_key_preferences), true)) {
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			Map<Chats, Chats> chats = null;
			try {
				chats = ChatsManager.getUnreadChatsWithParents(excludedUUIDs);
			} catch (SQLException e) {
				Logger.e("Failed to fetch unread chats");
				return;
			}
			
			if (chats == null || chats.size() == 0) {
				manager.cancelAll();
				return;
			}
			
			Intent notificationIntent = new Intent();
			
			String title = null;
			String subText = null;
			String msg = null;
			
			if (chats.size() > 1) {
				
				notificationIntent.setClass(context, MainActivity.class);
				
				int unreadServerMessages = 0;
				List<String> chatNames = new ArrayList<String>();
				
				for (Chats chat : chats.keySet()) {
					unreadServerMessages += chat.unreadCount;
					chatNames.add(chat.getViewChatName());
				}
				
				title = unreadServerMessages + " unread messages";
				subText = "from " + TextUtils.join(", ", chatNames);
				msg = String.valueOf(unreadServerMessages);
			} else if (chats.size() == 1) {
				
				Chats key = chats.keySet().iterator().next();
				
				title = key.getViewChatName();
				subText = key.lastMessagePreview;
				msg = String.valueOf(key.unreadCount);
				
				notificationIntent.setClass(context, ChatViewActivity.class);
				
				Chats parent = chats.get(key);
				if (parent != null) {
					key = parent;
				}
				notificationIntent.putExtra("chatMode", ChatViewActivity.convertChatTypeToMode(key.type));
				notificationIntent.putExtra("chatUUID", key.uuid);
				notificationIntent.putExtra("chatName", key.getViewChatName());
			}
			
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(notificationIntent.getComponent());
			stackBuilder.addNextIntent(notificationIntent);
			PendingIntent intent = stackBuilder.getPendingIntent(15, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Intent cancelledIntent = new Intent(context, NotificationCancelledReceiver.class);
			cancelledIntent.setAction(NOTIFICATION_CANCELLED);
			
			PendingIntent cancelledPending = PendingIntent.getBroadcast(context, 0, cancelledIntent, 0);
			
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setSmallIcon(R.drawable.ic_vmail)
					.setWhen(when)
					.setAutoCancel(true)
					.setContentTitle(title)
					.setContentText(subText)
					.setContentInfo(msg)
					.setContentIntent(intent)
					.setDeleteIntent(cancelledPending);
			
			if (force) {
				builder.setDefaults(defaults);
				if (sharedPrefs.getBoolean(context.getString(R.string.sound_on_key_preferences), true)) {
					builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/new_mess"));
				}
			}
			_notificationWasCancelled = false;
			manager.notify(null, INBOX_NOTIFICATION_ID, builder.build());
		}
	}
	
	public static class NotificationCancelledReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, NOTIFICATION_CANCELLED)) {
				get()._notificationWasCancelled = true;
			}
		}
	}
}
