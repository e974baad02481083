/*
 * Password-reset form fragment that asks for an email and hands it, trimmed, to a parent
 * implementing ResetPasswordFragmentDelegate. When the delegate reports that the request started,
 * the field is disabled and the send button is swapped for the progress bar. This lasts until the
 * parent calls setResetInProgress(false). Views are bound in onCreateView, so the setters work as
 * soon as the view is inflated.
 */
package com.ixsafen.authentication.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.util.FragmentUtils;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener{
	/**
	 * Fields
	 */
	private ResetPasswordFragmentDelegate _delegate;
	private TextView _emailTv;
	private Button _resetPasswordBtn;
	private Boolean _resetInProgress;
	private ProgressBar _progressBar;
	
	/**
	 * Methods
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		_delegate=(ResetPasswordFragmentDelegate) FragmentUtils.getParent(this, ResetPasswordFragmentDelegate.class, true);
		// As in RegisterFragment, the action bar must exist. Opting into the options menu routes
		// the up button to onOptionsItemSelected.
		if (activity instanceof ActionBarActivity) {
			ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.reset_password_fragment, container, false);
		_emailTv=(TextView) view.findViewById(R.id.resetPass_emailTextView);
		_resetPasswordBtn=(Button) view.findViewById(R.id.resetPass_sendEmailButton);
		_resetPasswordBtn.setOnClickListener(this);
		_progressBar=(ProgressBar) view.findViewById(R.id.resetPass_progressBar);
		// Runs after the views are bound because it touches all three.
		setResetInProgress(false);
		return view;
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.resetPass_sendEmailButton:
				// Only an empty field blocks the request; the email's format is not checked here.
				if(validateForm()){
					Boolean started=_delegate.resetPasswordAction(_emailTv.getText().toString().trim());
					// A false return leaves the form editable for another try.
					if(started){
						setResetInProgress(true);
					}
				}
				break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up is passed to the host activity's back handling.
				getActivity().onBackPressed();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	public Boolean validateForm(){
		_emailTv.setError(null);
		Boolean valid=true;
		
		if (TextUtils.isEmpty(_emailTv.getText())) {
			_emailTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		return valid;
	}
	
	public Boolean getResetInProgress() {
		return _resetInProgress;
	}

	public void setResetInProgress(Boolean value) {
		this._resetInProgress = value;
		
		// The value is unboxed here, so it must not be null.
		if(_resetInProgress){
			_emailTv.setEnabled(false);
			_resetPasswordBtn.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
		}else{
			_emailTv.setEnabled(true);
			_resetPasswordBtn.setVisibility(View.VISIBLE);
			_progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setEmailText(String email){
		// The email is not stored before onCreateView, so a call made then has no effect.
		if(_emailTv!=null){
			_emailTv.setText(email);
		}
	}
	
	/**
	 * Delegate interface
	 */
	public interface ResetPasswordFragmentDelegate{
		Boolean resetPasswordAction(String email);
	}
}
