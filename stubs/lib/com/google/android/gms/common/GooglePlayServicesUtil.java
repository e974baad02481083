/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, which no registry reachable here
 * serves. Written from the app's calls only (BaseActionBarActivity.checkPlayServices). The
 * stand-ins in com.google.android.gms.* are the device's Play services here, and they are always
 * present, so the availability check reports SUCCESS; there is nothing to install or update, so no
 * error is one the user can resolve, and the error dialog only says what went wrong.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	/**
	 * The services are the stand-in classes compiled into the app, so they are available whenever
	 * the app runs.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/**
	 * A user can resolve an error only by installing or updating Play services; the stand-in has
	 * no such package to send the user to.
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	/**
	 * A dialog telling the user Play services cannot be used (the status code is shown). There is
	 * no resolution activity to start, so requestCode is not used.
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity)
				.setMessage("Google Play services are not available (status " + errorCode + ").")
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
