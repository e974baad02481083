/*
 * Keeps one process-wide indeterminate ProgressDialog in static fields, so code without a handle
 * to it can show it and dismiss it later. While one is showing, both show methods do nothing.
 * dismissProgressDialog closes it and clears both fields, so the next show call creates a new one.
 */
package com.ixsafen.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MyProgressDialog {

    private static Context context;
	/**
	 * Only this single instance exists; a second show call with a different message is ignored
	 * while it is set.
	 */
	private static ProgressDialog progressDialog = null;

	public static void showProgressDialog(Context context, String progressMessage, android.content.DialogInterface.OnCancelListener cancelListener) {
        MyProgressDialog.context = context;
		if (progressDialog == null) {
			try {
				// Indeterminate and cancelable, with cancelListener told when the user cancels.
				// The title is empty.
				progressDialog = ProgressDialog.show(MyProgressDialog.context, "", progressMessage, true, true, cancelListener);
			} catch (NullPointerException e) {
			}
		}
	}

    public static void showProgressDialog(Context context, String progressMessage) {
        MyProgressDialog.context = context;
        if (progressDialog == null) {
            try {
                // Indeterminate and not cancelable by the user.
                progressDialog = ProgressDialog.show(MyProgressDialog.context, "", progressMessage, true);
            } catch (NullPointerException e) {
            }
        }
    }

	public static void dismissProgressDialog() {
		// Needs both fields set. Clearing them afterwards is what allows a later show to create a
		// new dialog.
		if (progressDialog != null && context != null) {
			try {
				progressDialog.dismiss();
			} catch (NullPointerException e) {

			}
			progressDialog = null;
            context = null;
		}
	}

}
