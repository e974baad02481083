/*
 * Registration form fragment that collects a name, an email, a phone number with a country calling
 * code and a password typed twice, then hands them to a parent implementing
 * RegisterFragmentDelegate. The create button stays disabled until the terms checkbox is ticked.
 * validateForm must pass before registerUser builds the phone string, swaps the password for
 * SimpleCrypto.saltedSHA256's output and calls the delegate. The country chosen in
 * CountryCodeSelectionDialog comes back through onCountrySelected, which stores it for the phone
 * prefix and relabels the button. The in-progress state locks every input until the parent turns
 * it off.
 */
package com.ixsafen.authentication.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsafen.R;
import com.ixsafen.constants.GeneralConstants;
import com.ixsafen.dialogs.CountryCodeSelectionDialog;
import com.ixsafen.dto.CountryCodeItem;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.PhoneNumberUtils;
import com.ixsafen.util.security.SimpleCrypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RegisterFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CountryCodeSelectionDialog.CountryCodePickerListener {
	/**
	 * Fields
	 */
	private RegisterFragmentDelegate _delegate;
	/**
	 * Stays null until onViewCreated sets it to false. The setter unboxes it, so it must not be
	 * null there.
	 */
	private Boolean _registerInProgress;
	private TextView _firstNameTv;
	private TextView _lastNameTv;
	private TextView _emailTv;
	private TextView _phoneTv;
	private TextView _passwordTv;
	private TextView _repeatPasswordTv;
	private CheckBox _termsReadCb;
	private Button _createAccountBtn;
	private ProgressBar _progressBar;
	/**
	 * Null until a country is picked, and validation refuses to submit while it is null.
	 */
	private CountryCodeItem _currentCountryCodeItem;
	private Button _countryCodeBtn;
	/**
	 * Built on the first tap of the country button and reused on later taps.
	 */
	private Map<String, CountryCodeItem> _countriesMap;
	
	/**
	 * Methods
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		
		_delegate=(RegisterFragmentDelegate) FragmentUtils.getParent(this, RegisterFragmentDelegate.class, true);
		// getSupportActionBar is used without a null check, so the host must provide an action
		// bar. Opting into the options menu is what routes the up button to onOptionsItemSelected.
		if (activity instanceof ActionBarActivity) {
			ActionBar actionBar = ((ActionBarActivity) activity).getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			setHasOptionsMenu(true);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.register_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		_firstNameTv=(TextView) view.findViewById(R.id.register_firstNameTextView);
		_lastNameTv=(TextView) view.findViewById(R.id.register_lastNameTextView);
		_emailTv=(TextView) view.findViewById(R.id.register_emailTextView);
		_phoneTv=(TextView) view.findViewById(R.id.register_phoneTextView);
		_passwordTv=(TextView) view.findViewById(R.id.register_passwordTextView);
		_repeatPasswordTv=(TextView) view.findViewById(R.id.register_repeatPasswordTextView);
		TextView termsReadTv=(TextView) view.findViewById(R.id.register_termsReadTextView);
		// The terms text is a string resource formatted with GeneralConstants.TOS_ADDRESS and
		// rendered as HTML. LinkMovementMethod makes its links tappable.
		termsReadTv.setText(Html.fromHtml(getString(R.string.register_haveReadTerms, GeneralConstants.TOS_ADDRESS)));
		termsReadTv.setMovementMethod(LinkMovementMethod.getInstance());
		_termsReadCb=(CheckBox) view.findViewById(R.id.register_termsReadCheckBox);
		_termsReadCb.setOnCheckedChangeListener(this);
		_createAccountBtn=(Button) view.findViewById(R.id.register_createAccountButton);
		_createAccountBtn.setOnClickListener(this);
		// Starts disabled, and onCheckedChanged enables it only while the terms box is checked.
		_createAccountBtn.setEnabled(false);
		_progressBar=(ProgressBar) view.findViewById(R.id.register_progressBar);
		// The same view gets the click listener here and is then kept as _countryCodeBtn so it can
		// be relabeled and enabled.
		view.findViewById(R.id.country_code).setOnClickListener(this);
		_countryCodeBtn = (Button) view.findViewById(R.id.country_code);
		
		setRegisterInProgress(false);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.country_code:
			// Load counties data if it hasn't already loaded
			if (_countriesMap==null){
				_countriesMap=PhoneNumberUtils.getCountryMap();
			}
			// Convert to sorted List
			List<CountryCodeItem> countryCodeItems=new ArrayList<CountryCodeItem>(_countriesMap.values());
			Collections.sort(countryCodeItems);
			CountryCodeSelectionDialog dialog=CountryCodeSelectionDialog.newInstance(countryCodeItems,_currentCountryCodeItem);
			// This fragment implements CountryCodePickerListener, and the pick is handled in
			// onCountrySelected.
			dialog.show(getChildFragmentManager(),"countryCode");
			break;
		case R.id.register_createAccountButton:
			registerUser();
			break;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up goes through the activity's back handling, so in SignUpActivity it also sets
				// RESULT_CANCELED.
				getActivity().onBackPressed();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the terms checkbox affects the button, and unchecking it disables the button again.
		if(_termsReadCb==buttonView){
			_createAccountBtn.setEnabled(isChecked);
		}
	}
	
	public Boolean getRegisterInProgress() {
		return _registerInProgress;
	}

	public void setRegisterInProgress(Boolean registerInProgress) {
		this._registerInProgress = registerInProgress;
		
		// The country button is locked too, so the calling code cannot change while a request is
		// pending.
		if(_registerInProgress){
			_firstNameTv.setEnabled(false);
			_lastNameTv.setEnabled(false);
			_emailTv.setEnabled(false);
			_phoneTv.setEnabled(false);
			_passwordTv.setEnabled(false);
			_repeatPasswordTv.setEnabled(false);
			_termsReadCb.setEnabled(false);
			_createAccountBtn.setVisibility(View.INVISIBLE);
			_progressBar.setVisibility(View.VISIBLE);
			_countryCodeBtn.setEnabled(false);
		}else{
			_firstNameTv.setEnabled(true);
			_lastNameTv.setEnabled(true);
			_emailTv.setEnabled(true);
			_phoneTv.setEnabled(true);
			_passwordTv.setEnabled(true);
			_repeatPasswordTv.setEnabled(true);
			_termsReadCb.setEnabled(true);
			_createAccountBtn.setVisibility(View.VISIBLE);
			_progressBar.setVisibility(View.INVISIBLE);
			_countryCodeBtn.setEnabled(true);
		}
	}
	
	private void registerUser(){
		if (validateForm()) {
			String password = _passwordTv.getText().toString();
			password = SimpleCrypto.saltedSHA256(password);
			// validateForm has ensured a country is chosen, so the item is non-null here. For
			// example, calling code 1 and a cleaned number of 5551234 give 15551234, with no plus
			// sign or separator.
			String phone = String.format("%d%s", _currentCountryCodeItem.callingCode, PhoneNumberUtils.cleanNumber(_phoneTv.getText().toString().trim()));
			Boolean started=_delegate.createAccountAction(_firstNameTv.getText().toString().trim(), _lastNameTv.getText().toString().trim(), _emailTv.getText().toString().trim(), phone, password);
			// A false return leaves the form editable.
			if(started){
				setRegisterInProgress(true);
			}
		}
	}
	
	public Boolean validateForm() {
		// Old errors are cleared, then every rule runs so each failing field shows its own
		// message. A later rule can overwrite an earlier message on the same field; for example, a
		// missing country replaces the empty-phone message.
		_firstNameTv.setError(null);
		_lastNameTv.setError(null);
		_emailTv.setError(null);
		_phoneTv.setError(null);
		_passwordTv.setError(null);
		_repeatPasswordTv.setError(null);
		_termsReadCb.setError(null);
		Boolean valid=true;
		
		if (TextUtils.isEmpty(_firstNameTv.getText())) {
			_firstNameTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_lastNameTv.getText())) {
			_lastNameTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_emailTv.getText())) {
			_emailTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_phoneTv.getText())) {
			_phoneTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		// The missing-country message is shown on the phone field.
		if (_currentCountryCodeItem==null) {
			_phoneTv.setError(getString(R.string.validation_countryCodeRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_passwordTv.getText())) {
			_passwordTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		if (TextUtils.isEmpty(_repeatPasswordTv.getText())) {
			_repeatPasswordTv.setError(getString(R.string.validation_fieldRequired));
			valid=false;
		}
		// Compares the texts as typed, before any hashing. Two empty fields count as matching
		// here, but they have already failed above.
		if(!_passwordTv.getText().toString().equals(_repeatPasswordTv.getText().toString())){
			_passwordTv.setError(getString(R.string.validation_passwordsMatch));
			_repeatPasswordTv.setError(getString(R.string.validation_passwordsMatch));
			valid=false;
		}
		// An unchecked box fails without a message, though the create button is disabled in that
		// state anyway.
		if (!_termsReadCb.isChecked()) {
			valid=false;
		}
		
		return valid;
	}
	
	@Override
	public void onCountrySelected(CountryCodeItem countryCodeItem) {
		_currentCountryCodeItem=countryCodeItem;
		if (countryCodeItem!=null) {
			// For example, calling codes 1 and 2 with common name N give the label "+1, 2 (N)". A
			// null selection clears the stored item but leaves the old label in place.
			String result=String.format("+%s (%s)",TextUtils.join(", ", countryCodeItem.callingCodes),countryCodeItem.name.common);
			if (!TextUtils.isEmpty(result)) {
				_countryCodeBtn.setText(result);
			}
		}
	}
	
	/**
	 * Delegate interface
	 */
	public interface RegisterFragmentDelegate{
		public Boolean createAccountAction(String firstName, String lastName, String email, String phoneNumber, String protectedPassword);
	}
}
