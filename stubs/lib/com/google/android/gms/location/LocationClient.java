/*
 * Stand-in for Google Play services' LocationClient (the pre-GoogleApiClient fused location
 * client), which no registry reachable here serves. Written from the app's calls only
 * (MapActivity: new LocationClient(Context, ConnectionCallbacks, OnConnectionFailedListener),
 * connect, disconnect, isConnected, getLastLocation, requestLocationUpdates,
 * removeLocationUpdates).
 *
 * Backed by Android's LocationManager: connecting needs nothing more than the device's location
 * service, so connect() always succeeds and reports onConnected on the main thread, as the real
 * client reports it asynchronously. Fixes come from the device's enabled providers.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	private final LocationManager mLocationManager;
	private final ConnectionCallbacks mConnectionCallbacks;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** The LocationManager listeners registered for each of the app's listeners. */
	private final Map<LocationListener, List<android.location.LocationListener>> mRegistered =
			new HashMap<LocationListener, List<android.location.LocationListener>>();

	private boolean mConnected;
	private boolean mConnecting;

	private final Runnable mConnectTask = new Runnable() {
		@Override
		public void run() {
			mConnecting = false;
			mConnected = true;
			mConnectionCallbacks.onConnected(null);
		}
	};

	/**
	 * The failure listener is taken for the caller's sake only: the device's location service is
	 * always there, so connecting never fails.
	 */
	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		mConnectionCallbacks = connectionCallbacks;
	}

	@Override
	public void connect() {
		if (mConnected || mConnecting) {
			return;
		}
		mConnecting = true;
		mHandler.post(mConnectTask);
	}

	/** Drops every update request this client made. */
	@Override
	public void disconnect() {
		mHandler.removeCallbacks(mConnectTask);
		mConnecting = false;
		for (List<android.location.LocationListener> listeners : mRegistered.values()) {
			for (android.location.LocationListener listener : listeners) {
				mLocationManager.removeUpdates(listener);
			}
		}
		mRegistered.clear();
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	/** The newest last-known fix among the device's enabled providers, or null if none has one. */
	public Location getLastLocation() {
		Location newest = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/**
	 * Asks the device's providers for fixes (satellite and network for PRIORITY_HIGH_ACCURACY,
	 * network only otherwise) and hands each one to the listener on the main thread. A listener
	 * registered again replaces its earlier request.
	 */
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		removeLocationUpdates(listener);
		List<String> providers = new ArrayList<String>();
		if (request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		providers.add(LocationManager.NETWORK_PROVIDER);

		List<android.location.LocationListener> registered = new ArrayList<android.location.LocationListener>();
		for (String provider : providers) {
			if (!mLocationManager.getAllProviders().contains(provider)) {
				continue;
			}
			android.location.LocationListener bridge = new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					listener.onLocationChanged(location);
				}

				// The app's listener hears of fixes only; provider state is not passed on.
				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			mLocationManager.requestLocationUpdates(provider, request.getMinUpdateTime(), 0f, bridge, Looper.getMainLooper());
			registered.add(bridge);
		}
		mRegistered.put(listener, registered);
	}

	public void removeLocationUpdates(LocationListener listener) {
		List<android.location.LocationListener> registered = mRegistered.remove(listener);
		if (registered != null) {
			for (android.location.LocationListener bridge : registered) {
				mLocationManager.removeUpdates(bridge);
			}
		}
	}
}
