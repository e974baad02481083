/*
 * Static access to the signed-in user: the device account of the app's type (password hash and
 * auth token kept by AccountManager) and the profile fields kept in the user preferences. The
 * current account is the one whose name the preferences hold, so the user counts as logged in only
 * while both exist.
 */
package com.ixsafen.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Session;
import com.ixsafen.VmailApplication;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.remote.managers.SpiceRequestManager;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;

public class AccountUtils
{
	//region Properties
	/**
	 * Must equal the accountType of res/xml/authenticator.xml.
	 */
	public static final String ACCOUNT_TYPE = "com.ixsafen";

	public static final String AUTH_TOKEN_TYPE = "Vmail authtoken";

	/**
	 * Set when a screen found nobody logged in and sent the user to the sign-in flow; SplashScreen
	 * clears it.
	 */
	public static boolean isLoggingIn = false;
	//endregion

	//region Account
	private static AccountManager getAccountManager()
	{
		return AccountManager.get(VmailApplication.getAppContext());
	}

	/**
	 * @return the account of the app's type with this name, or null.
	 */
	public static Account getAccountByName(String accountName)
	{
		if (TextUtils.isEmpty(accountName))
		{
			return null;
		}
		for (Account account : getAccountManager().getAccountsByType(ACCOUNT_TYPE))
		{
			if (accountName.equals(account.name))
			{
				return account;
			}
		}
		return null;
	}

	private static Account getCurrentAccount()
	{
		return getAccountByName(PreferencesUtil.getAccountName());
	}

	public static boolean isUserLoggedIn()
	{
		return getCurrentAccount() != null;
	}

	/**
	 * Forgets the signed-in user: running requests, the user preferences, the user's chats and
	 * messages, the Facebook session and the device accounts of the app's type.
	 */
	public static void clearAllUserData(Context context)
	{
		SpiceRequestManager.cancelAllRunningRequests();
		PreferencesUtil.clearUserPreferences();
		try
		{
			DatabaseHelper.getInstance(context).clearUserTables();
		} catch (RuntimeException e)
		{
			Logger.e("Failed to clear user tables", e);
		}

		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.closeAndClearTokenInformation();
		}

		AccountManager accountManager = AccountManager.get(context);
		for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE))
		{
			accountManager.removeAccount(account, null, null);
		}
	}
	//endregion

	//region Password
	/**
	 * @return the salted hash stored with the account, or null (Facebook login, or no account).
	 */
	public static String getPasswordForCurrentUser()
	{
		Account account = getCurrentAccount();
		return account == null ? null : getAccountManager().getPassword(account);
	}

	public static void setPasswordForCurrentUser(String protectedPassword)
	{
		Account account = getCurrentAccount();
		if (account != null)
		{
			getAccountManager().setPassword(account, protectedPassword);
		}
	}
	//endregion

	//region Auth token
	public static String peekAuthToken()
	{
		Account account = getCurrentAccount();
		return account == null ? null : getAccountManager().peekAuthToken(account, AUTH_TOKEN_TYPE);
	}

	/**
	 * Blocks until the authenticator hands out a token, signing in again when none is stored, so it
	 * must not run on the main thread.
	 *
	 * @return the token, or null when there is no account or no token could be had.
	 */
	public static String getExistingAccountAuthTokenBlocking()
	{
		Account account = getCurrentAccount();
		if (account == null)
		{
			return null;
		}
		try
		{
			return getAccountManager().blockingGetAuthToken(account, AUTH_TOKEN_TYPE, true);
		} catch (Exception e)
		{
			Logger.e("Failed to get auth token", e);
			return null;
		}
	}

	/**
	 * Asks for a token without blocking; when the user has to sign in again, the activity shows
	 * the sign-in screen.
	 */
	public static AccountManagerFuture<Bundle> getExistingAccountAuthToken(Account account, String authTokenType, Activity activity, AccountManagerCallback<Bundle> callback)
	{
		return getAccountManager().getAuthToken(account, authTokenType, null, activity, callback, null);
	}

	/**
	 * Drops the stored token, so the next request for one signs in again.
	 */
	public static void invalidateAuthTokenForCurrentUserBlocking()
	{
		String authToken = peekAuthToken();
		if (authToken != null)
		{
			getAccountManager().invalidateAuthToken(ACCOUNT_TYPE, authToken);
		}
	}
	//endregion

	//region User
	/**
	 * @return the own recipient UUIDs: vmail id, email and phone.
	 */
	public static String[] getSelfUUIDs()
	{
		return new String[] { PreferencesUtil.getSelfVmailUuid(), PreferencesUtil.getSelfEmailUuid(), PreferencesUtil.getSelfPhoneUuid() };
	}

	/**
	 * @return a new model filled from the preferences each call; the password fields stay null.
	 */
	public static UserModel getUserModel()
	{
		UserModel userModel = new UserModel();
		userModel.firstName = PreferencesUtil.getFirstName();
		userModel.lastName = PreferencesUtil.getLastName();
		userModel.email = PreferencesUtil.getAccountName();
		userModel.phone = PreferencesUtil.getPhoneNumber();
		try
		{
			userModel.vmailUserId = Integer.parseInt(PreferencesUtil.getVmailId());
		} catch (NumberFormatException e)
		{
			userModel.vmailUserId = 0;
		}
		userModel.avatarName = PreferencesUtil.getAvatarName();
		userModel.avatarTimestamp = PreferencesUtil.getAvatarTimestamp();
		userModel.hasAvatar = !TextUtils.isEmpty(userModel.avatarName);
		return userModel;
	}

	/**
	 * Saves the model's names, phone and avatar into the preferences. The phone UUID is left alone:
	 * ChangeSettings moves it when the server accepts the new number.
	 */
	public static void applyUserModel(UserModel userModel)
	{
		PreferencesUtil.saveFirstName(userModel.firstName);
		PreferencesUtil.saveLastName(userModel.lastName);
		PreferencesUtil.savePhoneNumber(userModel.phone);
		PreferencesUtil.saveAvatarName(userModel.avatarName);
		PreferencesUtil.saveAvatarTimestamp(userModel.avatarTimestamp);
	}
	//endregion
}
