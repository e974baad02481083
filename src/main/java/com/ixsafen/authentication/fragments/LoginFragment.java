/*
 * Sign-in form fragment that checks that email and password are filled, then hands the work to a
 * parent implementing LoginFragmentDelegate. The email is trimmed, and the delegate gets the value
 * returned by SimpleCrypto.saltedSHA256 instead of the typed password. The delegate's Boolean
 * return decides whether the form switches to its in-progress state. That state hides every button
 * and shows the progress bar until the parent calls setLoginInProgress(false). Sign-up,
 * forgot-password and Facebook taps are forwarded without validation.
 */
package com.ixsafen.authentication.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.security.SimpleCrypto;

public class LoginFragment extends Fragment implements View.OnClickListener{
	/**
	 * Fields
	 */
	private LoginFragmentDelegate _delegate;
	/**
	 * Boxed flag that stays null until onViewCreated sets it to false.
	 */
	private Boolean _loginInProgress;
	/**
	 * Holds an email given before the view exists, so that onViewCreated can apply it.
	 */
	private String _emailText;
	private TextView _emailTv;
	private TextView _passwordTv;
	private Button _signInBtn;
	private Button _signUpBtn;
	private Button _forgotPasswordBtn;
	private Button _facebookSignInBtn;
	private ProgressBar _progressBar;
	
	/**
	 * Methods
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		// The delegate is resolved once on attach. Because of the cast, whatever
		// FragmentUtils.getParent returns must implement LoginFragmentDelegate.
		_delegate=(LoginFragmentDelegate) FragmentUtils.getParent(this, LoginFragmentDelegate.class, true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.login_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		_emailTv=(TextView) view.findViewById(R.id.login_emailTextView);
		_emailTv.setText(_emailText);
		_passwordTv=(TextView) view.findViewById(R.id.login_passwordTextView);
		_passwordTv.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        boolean handled = false;
		        // Only the keyboard's Done action submits. Returning false for any other action
		        // leaves it to the default handling.
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	signIn();
		            handled = true;
		        }
		        return handled;
		    }
		});
		_signInBtn=(Button) view.findViewById(R.id.login_signInButton);
		_signInBtn.setOnClickListener(this);
		_signUpBtn=(Button) view.findViewById(R.id.login_register_button);
		_signUpBtn.setOnClickListener(this);
		_facebookSignInBtn=(Button) view.findViewById(R.id.login_fb_sign_in_button);
		_facebookSignInBtn.setOnClickListener(this);
		_forgotPasswordBtn=(Button) view.findViewById(R.id.login_forgot_password_button);
		_forgotPasswordBtn.setOnClickListener(this);
		_progressBar=(ProgressBar) view.findViewById(R.id.login_progressBar);
		
		// Called last because the setter touches every view bound above.
		setLoginInProgress(false);
	}
	
	public void onClick(View v){
		switch(v.getId()){
			case R.id.login_signInButton:
				signIn();
				break;
			case R.id.login_register_button:
				_delegate.signUpAction();
				break;
			case R.id.login_forgot_password_button:
				// Passes the current, untrimmed email text, which may be empty, since no
				// validation runs for this button.
				_delegate.forgotPasswordAction(_emailTv.getText().toString());
				break;
			case R.id.login_fb_sign_in_button:
				_delegate.facebookSignInAction();
				// Unlike signIn, this locks the form unconditionally, without waiting for a result
				// from the delegate.
				setLoginInProgress(true);
				break;
		}
	}
	
	private void signIn(){
		if (validateForm()) {
			String password = _passwordTv.getText().toString();
			password = SimpleCrypto.saltedSHA256(password);
			// If the delegate returns false, the form stays editable so the user can retry.
			Boolean started=_delegate.signInAction(_emailTv.getText().toString().trim(), password);
			if(started){
				setLoginInProgress(true);
			}
		}
	}
	
	public Boolean validateForm() {
		// Errors from a previous attempt are cleared first. Both fields are then checked, so each
		// empty one gets its own message; with both empty the result is two errors and false.
		_emailTv.setError(null);
		_passwordTv.setError(null);
		Boolean valid=true;
		
		if (TextUtils.isEmpty(_emailTv.getText())) {
			_emailTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_passwordTv.getText())) {
			_passwordTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		return valid;
	}
	
	public Boolean getLoginInProgress() {
		return _loginInProgress;
	}

	public void setLoginInProgress(Boolean loginInProgress) {
		this._loginInProgress = loginInProgress;
		
		// The views must already be bound, so this must not run before onViewCreated. A null
		// argument fails when unboxed here.
		if(_loginInProgress){
			_emailTv.setEnabled(false);
			_passwordTv.setEnabled(false);
			_signInBtn.setVisibility(View.INVISIBLE);
			_facebookSignInBtn.setVisibility(View.INVISIBLE);
			_signUpBtn.setVisibility(View.INVISIBLE);
			_forgotPasswordBtn.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
		}else{
			_emailTv.setEnabled(true);
			_passwordTv.setEnabled(true);
			_signInBtn.setVisibility(View.VISIBLE);
			_facebookSignInBtn.setVisibility(View.VISIBLE);
			_signUpBtn.setVisibility(View.VISIBLE);
			_forgotPasswordBtn.setVisibility(View.VISIBLE);
			_progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setEmailText(String value){
		_emailText=value;
		// Before the view exists only the stored value changes, and onViewCreated applies it
		// later.
		if(_emailTv!=null){
			_emailTv.setText(_emailText);
		}
	}
	
	/**
	 * Delegate interface
	 */
	public interface LoginFragmentDelegate{
		Boolean signInAction(String email, String password);
		void signUpAction();
		void forgotPasswordAction(String email);
		void facebookSignInAction();
	}
}
