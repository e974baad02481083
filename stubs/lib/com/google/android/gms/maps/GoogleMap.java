/*
 * Stand-in for Google Maps Android API's GoogleMap, which no registry reachable here serves (and
 * there is no map renderer behind it). Written from the app's calls only (MapActivity:
 * setMyLocationEnabled, getMyLocation, clear, addMarker, animateCamera). The map keeps its
 * markers and its camera position (target and zoom); nothing is drawn. Its own-location layer is
 * the device's newest last-known fix from Android's LocationManager.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final LocationManager mLocationManager;
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 2f;
	private boolean mMyLocationEnabled;

	GoogleMap(Context context) {
		mLocationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * The position the own-location layer shows: null while the layer is off or the device has no
	 * fix yet.
	 */
	public Location getMyLocation() {
		if (!mMyLocationEnabled) {
			return null;
		}
		Location newest = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}

	/** Removes every marker. */
	public void clear() {
		mMarkers.clear();
	}

	public void addMarker(MarkerOptions options) {
		mMarkers.add(options);
	}

	/** Moves the camera at once (there is no rendering to animate). */
	public void animateCamera(CameraUpdate update) {
		mCameraTarget = update.target;
		mCameraZoom = update.zoom;
	}

	@Override
	public String toString() {
		return "map at " + mCameraTarget + " zoom " + mCameraZoom + ", markers " + mMarkers;
	}
}
