/*
 * When connectivity changes and internet is reachable, it checks the stored account. If there is
 * no cached auth token, it invalidates the current one and requests a fresh one.
 */
package com.ixsafen.util;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ixsafen.account.AccountUtils;

public class ConnectionMonitor extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (NetworkAccess.hasInternetAccess(context)){
				Account account = AccountUtils.getAccountByName(PreferencesUtil.getAccountName());
				String authToken = AccountUtils.peekAuthToken();
				//we don't have a valid, non-null authtoken
				if (account != null && TextUtils.isEmpty(authToken)){
					AccountUtils.invalidateAuthTokenForCurrentUserBlocking();
					// The cast means this receiver must be registered with an Activity as its
					// context. A null callback is passed, so the token result is not handled here.
					AccountUtils.getExistingAccountAuthToken(account, AccountUtils.AUTH_TOKEN_TYPE, (Activity)context, null);
				}
			}
		}
	}
}
