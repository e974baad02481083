/*
 * Launcher screen and the target of the logged-out redirect. With a signed-in user it opens the
 * main screen; otherwise it opens the sign-in screen with the extras the authenticator would give
 * it, and opens the main screen once the sign-in succeeds. It finishes either way.
 */
package com.ixsafen.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.ixsafen.R;
import com.ixsafen.helpers.IntentsHelper;

public class SplashScreen extends ActionBarActivity
{
	//region Properties
	private static final int REQ_SIGN_IN = 1;
	//endregion

	//region Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		// Redirected here because nobody is logged in: the screens left open behind are closed.
		if (AccountUtils.isLoggingIn)
		{
			sendBroadcast(IntentsHelper.getCloseAllIntent(this));
		}

		// After a rotation the sign-in screen is already open.
		if (savedInstanceState != null)
		{
			return;
		}

		if (AccountUtils.isUserLoggedIn())
		{
			openMainScreen();
		} else
		{
			// The same screen and extras AccountAuthenticator.addAccount hands to AccountManager.
			Intent signIn = AccountAuthenticator.getSignInIntent(this, null, AccountUtils.ACCOUNT_TYPE,
					AccountUtils.AUTH_TOKEN_TYPE, true, null);
			startActivityForResult(signIn, REQ_SIGN_IN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_SIGN_IN)
		{
			if (resultCode == RESULT_OK && AccountUtils.isUserLoggedIn())
			{
				openMainScreen();
			} else
			{
				AccountUtils.isLoggingIn = false;
				finish();
			}
		}
	}
	//endregion

	//region Private
	private void openMainScreen()
	{
		AccountUtils.isLoggingIn = false;
		IntentsHelper.MainActivity(this);
		finish();
	}
	//endregion
}
