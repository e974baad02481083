/*
 * Stand-in for Google Play services' ConnectionResult, which no registry reachable here serves
 * (the monolithic com.google.android.gms:play-services is not served). Written from the app's
 * calls only: BaseActionBarActivity compares a status code with SUCCESS, and MapActivity takes
 * one as the parameter of onConnectionFailed (the location stand-in never fails to connect).
 */
package com.google.android.gms.common;

public class ConnectionResult {

	/** Status code for "Play services are there and usable". */
	public static final int SUCCESS = 0;
}
