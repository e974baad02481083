package com.ixsafen.dropbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.ixsafen.VmailApplication;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.util.PreferencesUtil;

/**
 * Builds Dropbox sessions and persists their tokens in the "com.ixsafen.user_preferences"
 * preferences.
 */
public class DropBoxUtils {

	/**
	 * Initializes and returns a DropboxAPI<AndroidAuthSession> instance.
	 */
	public static DropboxAPI<AndroidAuthSession> getDropBoxApi(Context context) {
		// The context argument is unused; preferences come from the application context.
		AndroidAuthSession session = buildSession();
		
		return new DropboxAPI<AndroidAuthSession>(session);
	}

	public static AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair(GeneralConstants.DROPBOX_APP_KEY, GeneralConstants.DROPBOX_APP_SECRET);
		AndroidAuthSession session = new AndroidAuthSession(appKeyPair);
		// Every call builds a fresh session, so tokens persist only through storeAuth.
		loadAuth(session);
		
		return session;
	}

	/**
	 * Loads the stored access token, if any, into the session.
	 */
	private static void loadAuth(AndroidAuthSession session) {
		SharedPreferences prefs = VmailApplication.getAppContext().getSharedPreferences(PreferencesUtil.VMAIL_USER_PREFS, Context.MODE_PRIVATE);
		String key = prefs.getString(PreferencesUtil.DROPBOX_ACCOUNT_NAME, null);
		String secret = prefs.getString(PreferencesUtil.DROPBOX_ACCESS_SECRET_NAME, null);
		
		// Missing or empty values leave the session unlinked, which triggers auth in the dialog.
		if (key == null || secret == null || key.length() == 0 || secret.length() == 0) {
			return;
		}

		// The marker "oauth2:" in the key slot, written by storeAuth, tells the two token formats
		// apart in the same two preferences.
		if (key.equals("oauth2:")) {
			// If the key is set to "oauth2:", then we can assume the token is for OAuth 2.
			session.setOAuth2AccessToken(secret);
		} else {
			// Still support using old OAuth 1 tokens.
			session.setAccessTokenPair(new AccessTokenPair(key, secret));
		}
	}

	/**
	 * Stores the session's access token in the preferences.
	 */
	public static void storeAuth(AndroidAuthSession session) {
		// Store the OAuth 2 access token, if there is one.
		String oauth2AccessToken = session.getOAuth2AccessToken();
		// OAuth 2 is checked first, so a session holding both kinds stores only the OAuth 2 token.
		if (oauth2AccessToken != null) {
			SharedPreferences prefs = VmailApplication.getAppContext().getSharedPreferences(PreferencesUtil.VMAIL_USER_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(PreferencesUtil.DROPBOX_ACCOUNT_NAME, "oauth2:");
			edit.putString(PreferencesUtil.DROPBOX_ACCESS_SECRET_NAME, oauth2AccessToken);
			// commit writes synchronously, so the token is on disk before the upload starts.
			edit.commit();
			return;
		}
		
		// Store the OAuth 1 access token, if there is one.
		AccessTokenPair oauth1AccessToken = session.getAccessTokenPair();
		// If the session has neither token, nothing is written and the stored values stay.
		if (oauth1AccessToken != null) {
			SharedPreferences prefs = VmailApplication.getAppContext().getSharedPreferences(PreferencesUtil.VMAIL_USER_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString(PreferencesUtil.DROPBOX_ACCOUNT_NAME, oauth1AccessToken.key);
			edit.putString(PreferencesUtil.DROPBOX_ACCESS_SECRET_NAME, oauth1AccessToken.secret);
			edit.commit();
			return;
		}
	}

}
