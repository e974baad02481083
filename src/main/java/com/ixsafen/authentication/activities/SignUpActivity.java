/*
 * Hosts the registration form and turns its submit into a remote account-creation request, then
 * reports the outcome to whoever started the activity. RegisterFragment calls createAccountAction,
 * and the request callback takes one of two paths. On failure it shows a toast and unlocks the
 * form. On success it packs the new user's token, email, account type and profile fields into a
 * result Intent and finishes with RESULT_OK. Leaving without an account ends with RESULT_CANCELED,
 * whether by the "already member" link, the back key or the fragment's up button.
 */
package com.ixsafen.authentication.activities;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ixsafen.R;
import com.ixsafen.authentication.fragments.RegisterFragment;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.parsing_models.User;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.async.AsyncResult;

public class SignUpActivity extends ActionBarActivity implements RegisterFragment.RegisterFragmentDelegate {
	/**
	 * Fields
	 */
	private RegisterFragment _registerFragment;
	/**
	 * Account type read from the launching Intent. It is only echoed back in the success result,
	 * so it stays null if the caller sent none.
	 */
	private String _accountType;
	
	/**
	 * Methods
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);
		_accountType=getIntent().getStringExtra(AccountManager.KEY_ACCOUNT_TYPE);
		// The fragment comes from the inflated layout, so this lookup needs setContentView to have
		// run first. The reference is used later to unlock the form after a failure.
		_registerFragment=(RegisterFragment) getSupportFragmentManager().findFragmentById(R.id.signUp_registerFragment);
		findViewById(R.id.signUp_alreadyMember).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed(){
		// The result has to be set before super finishes the activity. The fragment's up button
		// also arrives here.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	@Override
	public Boolean createAccountAction(String firstName, String lastName, String email, String phoneNumber, final String protectedPassword) {
		RemoteRequestsManager.createAccount(firstName, lastName, email, phoneNumber, protectedPassword, new RequestCallback<RemoteRequest>() {
			@Override
			public void onResult(RemoteRequest remoteRequest, AsyncResult asyncResult) {
				Intent intent = new Intent();
				Bundle data = new Bundle();
				
				User registeredUser = remoteRequest.getResponse().resultObject.user;
				
				// A response without a user counts as a failure. The message is stored in the
				// bundle so the error branch below can show it in the toast.
				if (registeredUser == null) {
					data.putString("ERR_MSG", "Bad server response");
				}
				
				// Check if there has been an error
				if (intent.hasExtra("ERR_MSG") || registeredUser == null) {
					_registerFragment.setRegisterInProgress(false);
					Toast.makeText(getBaseContext(), data.getString("ERR_MSG"), Toast.LENGTH_SHORT).show();
				} else {
					// Data to be returned
					data.putString(AccountManager.KEY_AUTHTOKEN, registeredUser.authToken);
					data.putString(AccountManager.KEY_ACCOUNT_NAME, registeredUser.email);
					data.putString(AccountManager.KEY_ACCOUNT_TYPE, _accountType);
					data.putString("userPassword", protectedPassword);
					data.putString("id", registeredUser.userId);
					data.putString("phone", registeredUser.phone);
					data.putString("first_name", registeredUser.first_name);
					data.putString("last_name", registeredUser.last_name);
					intent.putExtras(data);
					// The bundle carries the auth token, account name and account type under
					// AccountManager keys, and the password value and profile fields under plain
					// string keys, for the caller to read from the result.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			
			@Override
			public void onError(RemoteRequest request, Exception error) {
				_registerFragment.setRegisterInProgress(false);
				String errorStr = "Something went wrong";
				// Falls back to the generic text when the server's error message is null or empty.
				if (!TextUtils.isEmpty(request.getResponse().errorObject.message) ) {
					errorStr = request.getResponse().errorObject.message;
				}
				Toast.makeText(getBaseContext(), errorStr, Toast.LENGTH_SHORT).show();
			}
		});
		// Always returns true right after queuing the request, so the fragment enters its
		// in-progress state every time. Only the callbacks above bring it back.
		return true;
	}
}
