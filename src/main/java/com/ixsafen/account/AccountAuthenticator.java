/*
 * The app's authenticator for the device account system, bound by AuthenticationService. Adding an
 * account opens the sign-in screen. A token request is answered from the stored token; when none
 * is stored it signs in again with the stored password hash, and only when that is impossible or
 * refused does it send the user to the sign-in screen.
 */
package com.ixsafen.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixsafen.authentication.activities.AuthenticatorActivity;
import com.ixsafen.remote.parsing_models.User;
import com.ixsafen.remote.requests.account.VmailAuthRequest;
import com.ixsafen.remote.utils.errors.VmailRemoteError;
import com.ixsafen.util.Logger;

public class AccountAuthenticator extends AbstractAccountAuthenticator
{
	//region Properties
	/**
	 * Extras of the sign-in screen's launch intent, besides AccountManager.KEY_ACCOUNT_NAME,
	 * KEY_ACCOUNT_TYPE and KEY_ACCOUNT_AUTHENTICATOR_RESPONSE.
	 */
	public static final String KEY_AUTH_TOKEN_TYPE = "authTokenType";
	public static final String KEY_IS_ADDING_NEW_ACCOUNT = "isAddingNewAccount";

	private final Context _context;
	//endregion

	public AccountAuthenticator(Context context)
	{
		super(context);
		_context = context;
	}

	/**
	 * The launch intent of the sign-in screen.
	 *
	 * @param accountName pre-fills the email; null for a new account
	 * @param response    where the screen reports its result; null when not started by AccountManager
	 */
	public static Intent getSignInIntent(Context context, String accountName, String accountType, String authTokenType, boolean isAddingNewAccount, AccountAuthenticatorResponse response)
	{
		Intent intent = new Intent(context, AuthenticatorActivity.class);
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
		intent.putExtra(KEY_AUTH_TOKEN_TYPE, authTokenType);
		intent.putExtra(KEY_IS_ADDING_NEW_ACCOUNT, isAddingNewAccount);
		if (response != null)
		{
			intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
		}
		return intent;
	}

	private Bundle signInIntentBundle(AccountAuthenticatorResponse response, String accountName, String accountType, String authTokenType, boolean isAddingNewAccount)
	{
		Bundle bundle = new Bundle();
		bundle.putParcelable(AccountManager.KEY_INTENT, getSignInIntent(_context, accountName, accountType, authTokenType, isAddingNewAccount, response));
		return bundle;
	}

	//region AbstractAccountAuthenticator
	@Override
	public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) throws NetworkErrorException
	{
		if (authTokenType == null)
		{
			authTokenType = AccountUtils.AUTH_TOKEN_TYPE;
		}
		return signInIntentBundle(response, null, accountType, authTokenType, true);
	}

	@Override
	public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException
	{
		AccountManager accountManager = AccountManager.get(_context);

		String authToken = accountManager.peekAuthToken(account, authTokenType);

		if (TextUtils.isEmpty(authToken))
		{
			String protectedPassword = accountManager.getPassword(account);
			if (!TextUtils.isEmpty(protectedPassword))
			{
				authToken = signIn(account.name, protectedPassword);
				if (!TextUtils.isEmpty(authToken))
				{
					accountManager.setAuthToken(account, authTokenType, authToken);
				}
			}
		}

		if (!TextUtils.isEmpty(authToken))
		{
			Bundle result = new Bundle();
			result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
			result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
			result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
			return result;
		}

		// No password (Facebook login) or the server refused it: the user signs in again.
		return signInIntentBundle(response, account.name, account.type, authTokenType, false);
	}

	@Override
	public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) throws NetworkErrorException
	{
		return signInIntentBundle(response, account.name, account.type, AccountUtils.AUTH_TOKEN_TYPE, false);
	}

	@Override
	public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) throws NetworkErrorException
	{
		if (authTokenType == null)
		{
			authTokenType = AccountUtils.AUTH_TOKEN_TYPE;
		}
		return signInIntentBundle(response, account.name, account.type, authTokenType, false);
	}

	@Override
	public Bundle editProperties(AccountAuthenticatorResponse response, String accountType)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public String getAuthTokenLabel(String authTokenType)
	{
		return null;
	}

	@Override
	public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) throws NetworkErrorException
	{
		Bundle result = new Bundle();
		result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
		return result;
	}
	//endregion

	//region Private
	/**
	 * Runs the email sign-in request on the calling thread.
	 *
	 * @return the new token, or null when the server refused the credentials
	 * @throws NetworkErrorException when the server could not be reached or answered unreadably
	 */
	private String signIn(String email, String protectedPassword) throws NetworkErrorException
	{
		VmailAuthRequest request = new VmailAuthRequest(email, protectedPassword);
		try
		{
			request.executeAsync();
		} catch (VmailRemoteError e)
		{
			Logger.e("Stored credentials were refused", e);
			return null;
		} catch (Exception e)
		{
			throw new NetworkErrorException(e);
		}

		User user = request.getResponse().resultObject == null ? null : request.getResponse().resultObject.user;
		return user == null ? null : user.authToken;
	}
	//endregion
}
