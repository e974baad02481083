/*
 * Base activity that finishes itself when a "close" broadcast arrives. On every resume it checks
 * Google Play Services and sends the user to the logout flow if no user is logged in. The close
 * receiver is registered in onCreate and unregistered in onDestroy, so subclasses must call
 * through to super in both. Subclasses that may be shown without a login set
 * authenticationRequired to false before onResume runs.
 */
package com.ixsafen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ixsafen.VmailApplication;
import com.ixsafen.account.AccountUtils;
import com.ixsafen.helpers.IntentsHelper;

public class BaseActionBarActivity extends ActionBarActivity
{
	//region Properties

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	private CloseReceiver _closeReceiver;

	/**
	 * Defaults to true; when false, onResume skips the logged-out redirect.
	 */
	protected Boolean authenticationRequired = true;
	//endregion

	//region Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_closeReceiver = new CloseReceiver();
		// Any broadcast with action "close" and MIME type "activities/all" reaches CloseReceiver,
		// which finishes this activity, so one such broadcast closes every open subclass instance.
		registerReceiver(_closeReceiver, IntentFilter.create("close", "activities/all"));
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		checkPlayServices();
		if (!AccountUtils.isUserLoggedIn() && authenticationRequired)
		{
			AccountUtils.isLoggingIn = true;

			Context context = VmailApplication.getAppContext();
			AccountUtils.clearAllUserData(context);
			startActivity(IntentsHelper.getLogoutIntent(this));
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (_closeReceiver != null)
		{
			unregisterReceiver(_closeReceiver);
		}
	}
	//endregion

	//region Private
	private Boolean checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				finish();
			}
			return false;
		}
		return true;
	}
	//endregion

	//region BroadcastReceiver
	private final class CloseReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			BaseActionBarActivity.this.finish();
		}
	}
	//endregion
}
