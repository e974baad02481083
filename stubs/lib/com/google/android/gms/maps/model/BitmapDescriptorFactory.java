/*
 * Stand-in for Google Maps Android API's BitmapDescriptorFactory, which no registry reachable here
 * serves. Written from the app's calls only (MapActivity: fromResource(R.drawable.location_marker)).
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
