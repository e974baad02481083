/*
 * Stand-in for Google Maps Android API's LatLng, which no registry reachable here serves. Written
 * from the app's calls only (MapActivity: new LatLng(lat, lon) for markers and the camera).
 */
package com.google.android.gms.maps.model;

public final class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
