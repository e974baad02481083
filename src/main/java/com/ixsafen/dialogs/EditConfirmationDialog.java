/*
 * Asks for the current password before changes are applied, and passes a salted SHA-256 hash of it
 * to a parent that implements IEditConfirmationListener. onAttach finds the listener,
 * onCreateDialog inflates the password field, and the OnShowListener replaces the positive
 * button's handler so the dialog can stay open on empty input. Cancel hides the keyboard and
 * dismisses the dialog.
 */
package com.ixsafen.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixsafen.R;
import com.ixsafen.util.FragmentUtils;
import com.ixsafen.util.security.SimpleCrypto;

public class EditConfirmationDialog extends DialogFragment {

	public static final String TAG = EditConfirmationDialog.class.getSimpleName();

	public interface IEditConfirmationListener {

        public void applyChangesRequest(String password);
	}

	private IEditConfirmationListener _listener;
	private EditText _passwordField;

	public EditConfirmationDialog() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        // Whatever getParent returns is stored as-is. The positive button later calls it without a
        // null check.
        _listener = FragmentUtils.getParent(this, IEditConfirmationListener.class, true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		final View contentView = getActivity().getLayoutInflater().inflate(R.layout.edit_confirmation_dialog, null);
		_passwordField = (EditText) contentView.findViewById(R.id.txtCurrentPassword);

		// A null listener here is deliberate: the real handler is attached in onShow, because the
		// default one would always dismiss.
		builder.setView(contentView)
				.setPositiveButton(R.string.ok, null)
			   .setNegativeButton(R.string.cancelButtonText_messages, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   // Hides the soft keyboard tied to the password field before dismissing, so
					   // it does not stay on screen afterwards.
					   InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							   Context.INPUT_METHOD_SERVICE);
					   imm.hideSoftInputFromWindow(_passwordField.getWindowToken(), 0);
					   EditConfirmationDialog.this.dismiss();
				   }
			   });

		final AlertDialog alertDialog = builder.create();

		// Own click handler on the positive button keeps the dialog open when validation fails
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The text is trimmed first, so input made only of spaces counts as empty
						// and shows the error.
						if (TextUtils.isEmpty(_passwordField.getText().toString().trim())) {
							_passwordField.setError(getString(R.string.validation_emptyField));
						} else {
							String password = _passwordField.getText().toString().trim();
							// Only the salted hash is passed on; the listener never receives the
							// typed text.
							_listener.applyChangesRequest(SimpleCrypto.saltedSHA256(password));
							dismiss();
						}
					}
				});
			}
		});
        return alertDialog;
	}
}
