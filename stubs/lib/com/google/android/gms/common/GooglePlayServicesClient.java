/*
 * Stand-in for Google Play services' GooglePlayServicesClient (old client API, with its nested
 * callback interfaces), which no registry reachable here serves. Written from the app's calls
 * only: MapActivity implements ConnectionCallbacks and OnConnectionFailedListener and hands itself
 * to LocationClient.
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface GooglePlayServicesClient {

	void connect();

	void disconnect();

	boolean isConnected();

	/** Told when a client has connected, or has lost its connection. */
	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	/** Told when a client could not connect. */
	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
