/*
 * Stand-in for Google Maps Android API's MarkerOptions, which no registry reachable here serves.
 * Written from the app's calls only (MapActivity: new MarkerOptions().position(LatLng)
 * .icon(BitmapDescriptor), handed to GoogleMap.addMarker).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

	private LatLng mPosition;
	private BitmapDescriptor mIcon;

	public MarkerOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		mIcon = icon;
		return this;
	}

	@Override
	public String toString() {
		return "marker at " + mPosition + (mIcon != null ? ", icon resource " + mIcon.getResourceId() : "");
	}
}
