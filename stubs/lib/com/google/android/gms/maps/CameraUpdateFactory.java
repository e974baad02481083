/*
 * Stand-in for Google Maps Android API's CameraUpdateFactory, which no registry reachable here
 * serves. Written from the app's calls only (MapActivity: newLatLngZoom(LatLng, float)).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	/** Moves the camera to look at latLng at the given zoom level. */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
