/*
 * Base of the sign-in screen, doing for a support ActionBarActivity what the framework's
 * AccountAuthenticatorActivity does: it keeps the AccountAuthenticatorResponse it was started with
 * and, when it finishes, reports the result set through setAccountAuthenticatorResult, or a
 * cancel when none was set. It also reads the launch extras the authenticator puts in.
 */
package com.ixsafen.authentication.activities;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ixsafen.account.AccountAuthenticator;

public class BaseAuthenticatorActivity extends ActionBarActivity
{
	//region Properties
	private AccountAuthenticatorResponse _accountAuthenticatorResponse;
	private Bundle _resultBundle;
	//endregion

	//region Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_accountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
		if (_accountAuthenticatorResponse != null)
		{
			_accountAuthenticatorResponse.onRequestContinued();
		}
	}

	/**
	 * Sends the result, or a cancel when no result was set, to the AccountAuthenticatorResponse.
	 */
	@Override
	public void finish()
	{
		if (_accountAuthenticatorResponse != null)
		{
			if (_resultBundle != null)
			{
				_accountAuthenticatorResponse.onResult(_resultBundle);
			} else
			{
				_accountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			_accountAuthenticatorResponse = null;
		}
		super.finish();
	}
	//endregion

	//region Public
	/**
	 * Sets the result that finish() sends to the AccountAuthenticatorResponse.
	 */
	public final void setAccountAuthenticatorResult(Bundle result)
	{
		_resultBundle = result;
	}

	public String accountName()
	{
		return getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
	}

	public String accountType()
	{
		return getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
	}

	public String authTokenType()
	{
		return getIntent().getStringExtra(AccountAuthenticator.KEY_AUTH_TOKEN_TYPE);
	}

	public boolean isAddingNewAccount()
	{
		return getIntent().getBooleanExtra(AccountAuthenticator.KEY_IS_ADDING_NEW_ACCOUNT, false);
	}
	//endregion
}
