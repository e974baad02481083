/*
 * Stand-in for Google Play services' location LocationListener, which no registry reachable here
 * serves. Written from the app's calls only: MapActivity implements it and passes itself to
 * LocationClient.requestLocationUpdates / removeLocationUpdates.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

	/** Called with each new fix delivered for a LocationClient request. */
	void onLocationChanged(Location location);
}
