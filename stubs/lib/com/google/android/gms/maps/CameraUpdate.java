/*
 * Stand-in for Google Maps Android API's CameraUpdate, which no registry reachable here serves.
 * Written from the app's calls only: MapActivity gets one from CameraUpdateFactory.newLatLngZoom
 * and passes it to GoogleMap.animateCamera. It holds the camera target and zoom to move to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
