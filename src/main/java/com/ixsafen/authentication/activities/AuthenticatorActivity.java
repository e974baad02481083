/*
 * Login screen for the device account system; the embedded LoginFragment forwards email/password,
 * Facebook, sign-up and forgot-password actions here. Email and Facebook login both end in a
 * server auth request whose authCallback builds a result bundle, and a successful sign-up returns
 * through onActivityResult. finishLogin then creates or updates the device account, stores
 * credentials and recipient identifiers in preferences, writes the user's own recipients to the
 * database and finishes with RESULT_OK. Errors at any step clear the fragment's in-progress state
 * and show a toast.
 */
package com.ixsafen.authentication.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixsafen.R;
import com.ixsafen.authentication.fragments.LoginFragment;
import com.ixsafen.database.DatabaseHelper;
import com.ixsafen.database.dao.RecipientsDao;
import com.ixsafen.database.models.Recipients;
import com.ixsafen.helpers.RecipientsManager;
import com.ixsafen.remote.managers.RemoteRequestsManager;
import com.ixsafen.remote.parsing_models.User;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncResult;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Activity which displays login screen to the user.
 */
public class AuthenticatorActivity extends BaseAuthenticatorActivity implements LoginFragment.LoginFragmentDelegate
{
	//region Properties

	public static final String KEY_ERROR_MESSAGE = "ERR_MSG";

	private AccountManager _accountManager;

	private LoginFragment _loginFragment;

	private final int REQ_SIGN_UP = 1;
	private final int REQ_FORGOT_PASS = 2;

	public static final List<String> facebookPermissions = Arrays.asList("public_profile", "email");

	/**
	 * Password kept from signInAction until the auth result arrives, then copied into the result;
	 * null for Facebook login, so no password is stored then.
	 */
	private String _savedPassword;
	//endregion

	//region Lifecycle
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.authenticate_activity);

		_accountManager = AccountManager.get(getBaseContext());

		_loginFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(R.id.auth_loginFragment);
		_loginFragment.setEmailText(accountName());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Requests other than sign-up and forgot-password go to the active Facebook session, which
		// uses them to complete its login.
		switch (requestCode){
			case REQ_SIGN_UP:
				// A successful sign-up goes straight to finishLogin; any other sign-up result
				// falls through into the REQ_FORGOT_PASS case and only calls super.
				if (resultCode == RESULT_OK)
				{
					finishLogin(data);
					break;
				}
			case REQ_FORGOT_PASS:
				super.onActivityResult(requestCode, resultCode, data);
			break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				Session session = Session.getActiveSession();
				if (session != null)
				{
					session.onActivityResult(this, requestCode, resultCode, data);
				}
		}
	}
	//endregion

	//region LoginFragment Interface
	@Override
	public void signUpAction()
	{

		Intent signup = new Intent(this, SignUpActivity.class);
		// The caller's extras are passed on, so sign-up gets the same request data this activity
		// was started with.
		signup.putExtras(getIntent().getExtras());
		AuthenticatorActivity.this.startActivityForResult(signup, REQ_SIGN_UP);
	}

	@Override
	public Boolean signInAction(String email, String protectedPassword)
	{
		_savedPassword = protectedPassword;
		// The login type is recorded before the request: 1 for email/password here, 2 in the
		// Facebook path.
		PreferencesUtil.setLoginType(1);
		RemoteRequestsManager.vmailAuth(email, protectedPassword, authCallback);
		return true;
	}

	@Override
	public void facebookSignInAction()
	{
		_savedPassword = null;
		PreferencesUtil.setLoginType(2);
		Session.openActiveSession(this, true, facebookPermissions, new Session.StatusCallback()
		{
			@Override
			public void call(Session session, SessionState state, Exception exception)
			{
				// Only an opened session with a token leads to facebookAuth; other session states
				// without an exception are ignored.
				if (exception == null)
				{
					if(session.isOpened())
					{
						String facebookToken = session.getAccessToken();
						if (facebookToken != null)
						{
							RemoteRequestsManager.facebookAuth(facebookToken, authCallback);
						}else
						{
							_loginFragment.setLoginInProgress(false);
							Toast.makeText(getBaseContext(), getString(R.string.login_facebook_missing_token), Toast.LENGTH_SHORT).show();
						}

					}
				}else
				{
					_loginFragment.setLoginInProgress(false);
					Toast.makeText(getBaseContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void forgotPasswordAction(String enteredEmail)
	{
		Intent forgotPass = new Intent(getBaseContext(), ForgotPasswordActivity.class);
		forgotPass.putExtra(ForgotPasswordActivity.PARAM_USER_EMAIL, enteredEmail);
		startActivityForResult(forgotPass, REQ_FORGOT_PASS);
	}
	//endregion

	//region Request Callback
	private RequestCallback<RemoteRequest> authCallback = new RequestCallback<RemoteRequest>()
	{
		@Override
		public void onResult(RemoteRequest request, AsyncResult asyncResult)
		{
			// The outcome depends on whether a user object came back: with one, the account fields
			// go into the bundle; without, the server's error message, or a fixed fallback when it
			// is empty, goes under KEY_ERROR_MESSAGE.
			final User user = request.getResponse().resultObject.user;

			Bundle data = new Bundle();
			if (user != null)
			{
				data.putString(AccountManager.KEY_ACCOUNT_NAME, user.email);
				data.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType());
				data.putString(AccountManager.KEY_AUTHTOKEN, user.authToken);
				// Added only for email login, since _savedPassword is null after Facebook login;
				// finishLogin then stores a null password.
				if (!TextUtils.isEmpty(_savedPassword)){
					data.putString("userPassword", _savedPassword);
				}
				data.putString("id", user.userId);

				data.putString("phone", user.phone);
				data.putString("first_name", user.first_name);
				data.putString("last_name", user.last_name);
			}else
			{
				String errorMessage = request.getResponse().errorObject.message;
				if (TextUtils.isEmpty(errorMessage))
				{
					errorMessage = "Something went wrong during authentication";
				}
				data.putString(KEY_ERROR_MESSAGE, errorMessage);
			}

			final Intent res = new Intent();
			res.putExtras(data);

			// An error keeps the screen open for another try; success sets RESULT_OK and completes
			// the account setup.
			if (res.hasExtra(KEY_ERROR_MESSAGE))
			{
				_loginFragment.setLoginInProgress(false);
				Toast.makeText(getBaseContext(), res.getStringExtra(KEY_ERROR_MESSAGE), Toast.LENGTH_SHORT).show();
			}else
			{
				setResult(RESULT_OK, res);
				finishLogin(res);
			}
		}

		@Override
		public void onError(RemoteRequest request, Exception error)
		{
			_loginFragment.setLoginInProgress(false);
			Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};
	//endregion

	//region Private
	private void finishLogin(final Intent intent) {

		String accountName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

		String accountFirstName = intent.getStringExtra("first_name");
		String accountLastName = intent.getStringExtra("last_name");
		String accountPhone = intent.getStringExtra("phone");
		if(!TextUtils.isEmpty(accountPhone))
			accountPhone = PhoneNumberUtils.cleanNumber(accountPhone);

		String accountPassword = intent.getStringExtra("userPassword");
		String userVmailId = intent.getStringExtra("id");

		final Account account = new Account(accountName, intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
		// A new account is created with its password and gets the auth token under the type from
		// authTokenType(); for an existing account only the password is replaced.
		if (AuthenticatorActivity.this.isAddingNewAccount()) {
			String authtoken = intent.getStringExtra(AccountManager.KEY_AUTHTOKEN);
			String authtokenType = AuthenticatorActivity.this.authTokenType();

			// Creating the account on the device and setting the auth token we got
			_accountManager.addAccountExplicitly(account, accountPassword, null);
			_accountManager.setAuthToken(account, authtokenType, authtoken);
		} else {
			_accountManager.setPassword(account, accountPassword);
		}
		// Finishing the authentication flow
		AuthenticatorActivity.this.setAccountAuthenticatorResult(intent.getExtras());

		// One identifier per recipient kind, vmail id, email and phone, for the logged-in user;
		// all three are saved with the credentials below.
		String recipientUUID = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.VmailType, userVmailId);
		String emailUUID = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.EmailType, accountName);
		String phoneUUID = RecipientsManager.createRecipientUUID(Recipients.RecipientDataTypes.PhoneType, accountPhone);


		PreferencesUtil.saveCredentials(accountName, accountFirstName, accountLastName, accountPhone, userVmailId, recipientUUID, emailUUID, phoneUUID);

		PreferencesUtil.setJustLoggedIn(true);

		final RecipientsDao daoRecipients = DatabaseHelper.getInstance().getRecipientsDao();

		final Recipients emailRecipient = new Recipients(accountName, Recipients.RecipientDataTypes.EmailType, null);
		final Recipients phoneRecipient = new Recipients(accountPhone, Recipients.RecipientDataTypes.PhoneType, null);
		final Recipients vmailRecipient = new Recipients(userVmailId, Recipients.RecipientDataTypes.VmailType, null);

		try
		{
			// The three createOrUpdate calls run as one batch; a failure is only printed, so login
			// still completes and the activity finishes with RESULT_OK.
			daoRecipients.callBatchTasks(new Callable<Object>()
			{
				@Override
				public Object call() throws Exception
				{
					daoRecipients.createOrUpdate(emailRecipient);
					daoRecipients.createOrUpdate(phoneRecipient);
					daoRecipients.createOrUpdate(vmailRecipient);
					return null;
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// The intent that reached finishLogin becomes the activity result, replacing any result
		// set earlier.
		setResult(RESULT_OK, intent);
		finish();
	}
	//endregion
}
