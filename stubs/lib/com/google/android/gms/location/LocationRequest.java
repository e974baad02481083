/*
 * Stand-in for Google Play services' LocationRequest, which no registry reachable here serves.
 * Written from the app's calls only (MapActivity: create, setPriority(PRIORITY_HIGH_ACCURACY),
 * setInterval, setFastestInterval). LocationClient reads the values back when it asks Android's
 * LocationManager for updates.
 */
package com.google.android.gms.location;

public class LocationRequest {

	/** Ask for the most precise fixes the device has (satellite as well as network). */
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	private int mPriority = PRIORITY_HIGH_ACCURACY;
	private long mInterval;
	private long mFastestInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	/** The rate, in milliseconds, at which the app would like fixes. */
	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	/** The fastest rate, in milliseconds, at which the app can take fixes. */
	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}

	int getPriority() {
		return mPriority;
	}

	/** The shortest time between two fixes: the fastest interval if set, else the interval. */
	long getMinUpdateTime() {
		return mFastestInterval > 0 ? mFastestInterval : mInterval;
	}
}
