/*
 * Stand-in for Google Maps Android API's BitmapDescriptor, which no registry reachable here
 * serves. Written from the app's calls only: MapActivity passes one, made by
 * BitmapDescriptorFactory.fromResource, to MarkerOptions.icon. It names the image a marker is
 * drawn with.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	/** The drawable resource the marker image comes from. */
	int getResourceId() {
		return mResourceId;
	}
}
