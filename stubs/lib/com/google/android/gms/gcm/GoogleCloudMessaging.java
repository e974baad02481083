/*
 * Stand-in for Google Play services' GoogleCloudMessaging, which no registry reachable here serves
 * (com.google.android.gms:play-services-gcm is not served). Written from the app's calls only:
 * AddDeviceToken registers for a registration id, and GCMIntentService asks the type of a pushed
 * intent.
 *
 * There is no push service behind it: register() makes the registration id on this device (a
 * random UUID kept in SharedPreferences, so the same id comes back on every call), and pushes are
 * whatever intents reach the app's GCM receiver, typed by their "message_type" extra.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/** Type of a push telling that an upstream message could not be sent. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	/** Type of a regular push carrying the sender's data in its extras. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";

	/** Extra of a pushed intent naming its type; a push without it is a regular message. */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";

	private static final String PREFS_NAME = "com.google.android.gms.gcm.standin";
	private static final String PREF_REGISTRATION_ID = "registration_id";

	private static GoogleCloudMessaging sInstance;

	private final Context mContext;

	private GoogleCloudMessaging(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleCloudMessaging(context);
		}
		return sInstance;
	}

	/**
	 * Returns this device's registration id, making and storing it on the first call.
	 *
	 * @throws IOException if a new id could not be written to the preferences
	 */
	public synchronized String register(String... senderIds) throws IOException {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PREF_REGISTRATION_ID, null);
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString();
			if (!prefs.edit().putString(PREF_REGISTRATION_ID, registrationId).commit()) {
				throw new IOException("Could not store the registration id");
			}
		}
		return registrationId;
	}

	/**
	 * The type of a pushed intent: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when it has
	 * none.
	 */
	public String getMessageType(Intent intent) {
		String messageType = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
	}
}
