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

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

	private final LocationClient mLocationClient;
	private final List<MarkerOptions> mMarkers = new ArrayList<MarkerOptions>();
	private LatLng mCameraTarget = new LatLng(0, 0);
	private float mCameraZoom = 2f;
	private boolean mMyLocationEnabled;

	GoogleMap(Context context) {
		mLocationClient = new LocationClient(context, null, null);
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/**
	 * The position the own-location layer shows: null while the layer is off or the device has no
	 * fix yet.
	 */
	public Location getMyLocation() {
		return mMyLocationEnabled ? mLocationClient.getLastLocation() : null;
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
