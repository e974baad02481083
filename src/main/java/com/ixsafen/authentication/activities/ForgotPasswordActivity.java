/*
 * Password-reset screen: takes an email, prefilled from the saved state or the launching intent,
 * and lets ResetPasswordFragment request a reset through resetPasswordAction. A successful request
 * shows a confirmation and finishes. A failure shows the error and clears the fragment's
 * in-progress state so the user can retry.
 */
package com.ixsafen.authentication.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.authentication.fragments.ResetPasswordFragment;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.async.AsyncResult;

public class ForgotPasswordActivity extends ActionBarActivity implements ResetPasswordFragment.ResetPasswordFragmentDelegate
{
	public static final String PARAM_USER_EMAIL = "userEmail";
	private ResetPasswordFragment _resetPasswordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_password_activity);

		_resetPasswordFragment = (ResetPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.forgotPass_resetFragment);

		Bundle extras = getIntent().getExtras();

		String emailText = null;
		// Saved state wins over the intent extra; when neither has PARAM_USER_EMAIL, the fragment
		// gets null.
		if (savedInstanceState != null && savedInstanceState.containsKey(PARAM_USER_EMAIL)){
			emailText = savedInstanceState.getString(PARAM_USER_EMAIL);
		}
		else if (extras != null)
			emailText = extras.getString(PARAM_USER_EMAIL);

		_resetPasswordFragment.setEmailText(emailText);
	}

	//region Activity Life Cycle
	@Override
	public void onBackPressed()
	{
		// Back reports RESULT_CANCELED to the caller, which AuthenticatorActivity passes straight
		// to super for REQ_FORGOT_PASS.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
	//endregion

	//region ResetPasswordFragment Delegate
	@Override
	public Boolean resetPasswordAction(String email)
	{
		RemoteRequestsManager.resetPassword(email, new RequestCallback<RemoteRequest>()
		{
			@Override
			public void onResult(RemoteRequest request, AsyncResult asyncResult)
			{
				Toast.makeText(ForgotPasswordActivity.this, getString(R.string.forgot_pass_emailSent), Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onError(RemoteRequest request, Exception error)
			{
				String errorMessage = getString(R.string.unknown_error);
				// Falls back to the generic unknown-error text when the exception is null or has
				// no message.
				if (error != null && !TextUtils.isEmpty(error.getMessage()))
					errorMessage = error.getMessage();
				Toast.makeText(ForgotPasswordActivity.this, errorMessage, Toast.LENGTH_LONG).show();
				_resetPasswordFragment.setResetInProgress(false);
			}
		});
		// Always returns true; the outcome arrives later through the callback.
		return true;
	}
	//endregion
}
