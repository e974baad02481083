package com.ixsafen.util;

import android.content.Context;

import com.ixsafen.VmailApplication;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;

public class GCMUtils {
	/**
	 * Substitute you own sender ID here. This is the project number you got
	 * from the API Console.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final long REGISTRATION_REMOTE_SYNC_INTERVAL = 1000 * 60 * 60 * 12;
	public static final long REGISTRATION_FAILED_TIME_OUT = 1000 * 60 * 5;//5 minutes

	private static final String TAG = GCMUtils.class.getSimpleName();

	/**
	 * Gets the current registration ID for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the app needs to register.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getRegistrationId(Context context) {
		String registrationId = PreferencesUtil.getGCMRegId();
		if (registrationId.isEmpty()) {
			Logger.i(TAG, "Registration not found.");
			return "";
		} else {
			// Check if app was updated; if so, it must clear the registration
			// ID
			// since the existing regID is not guaranteed to work with the new
			// app version.
			int registeredAppVersion = PreferencesUtil.getAppVersion();
			int currentVersion = VersionUtils.getCurrentAppVersion(context);
			if (registeredAppVersion != currentVersion) {
				Logger.i(TAG, "App version changed.");
				return "";
			} else {
				return registrationId;
			}
		}
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * preferences.
	 *
	 * @param context application's context.
	 * @param regId registration ID
	 */
	public static void storeRegistrationId(Context context, String regId) {
		int appVersion = VersionUtils.getCurrentAppVersion(context);
		Logger.i(TAG, "Saving regId on app version " + appVersion);
		PreferencesUtil.setGCMRegId(regId);
		PreferencesUtil.setAppVersion(appVersion);
	}

	public static void checkIfSyncDeviceToken(RequestCallback<RemoteRequest> remoteListener) {
		String id = getRegistrationId(VmailApplication.getAppContext());
		if (id.isEmpty() && System.currentTimeMillis()-PreferencesUtil.getGCMRegAttemptTimestamp()>= REGISTRATION_FAILED_TIME_OUT) {
			RemoteRequestsManager.addDeviceToken(remoteListener);
		} else if (!id.isEmpty() && System.currentTimeMillis() - PreferencesUtil.getGCMRegIdLastSyncTime() >= REGISTRATION_REMOTE_SYNC_INTERVAL ) {
			RemoteRequestsManager.addDeviceToken(remoteListener);
		}
	}
}
