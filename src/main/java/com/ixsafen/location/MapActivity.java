/*
 * Shows a map either to view a received location or to pick the device's own location to send.
 * When the intent's "lat" and "lon" extras are both non-zero, it marks that point and offers
 * directions. Otherwise it connects a Play services LocationClient between onResume and onPause.
 * It takes the last known fix and then one fresh update, and returns the coordinates in the result
 * intent when the accept button is pressed. The fields lat and lon are the shared state written by
 * onCreate and the location callbacks and read by updateMap and onClick.
 */
package com.ixsafen.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixsafen.R;
import com.ixsafen.activities.BaseActionBarActivity;
import com.ixsafen.helpers.IntentsHelper;

public class MapActivity extends BaseActionBarActivity implements 
	View.OnClickListener,
	GooglePlayServicesClient.OnConnectionFailedListener, GooglePlayServicesClient.ConnectionCallbacks, LocationListener {

	/**
	 * These result keys differ from the "lat" and "lon" extras that onCreate reads.
	 */
	public static final String EXTRA_LATITUDE = "extraLatitude";
	public static final String EXTRA_LONGITUDE = "extraLongitude";

	// Update interval in milliseconds
	private static final long UPDATE_INTERVAL = 7000L;
	// A fast frequency ceiling in milliseconds
	private static final int FASTEST_INTERVAL = 1000;

	private GoogleMap mapView;
	/**
	 * A value of 0 means no location. A received point with latitude or longitude exactly 0
	 * therefore opens in sending mode.
	 */
	private double lat = 0;
	private double lon = 0;
	private boolean mCameraMoved;

	private LocationRequest mLocationRequest;
	private LocationClient mLocationClient;
	/**
	 * True only in sending mode; onConnected requests updates only when it is set.
	 */
	private boolean mUpdatesRequested;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_view);
        Button getDirectionsButton;
        Button acceptLocationButton;
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	lat = extras.getDouble("lat");
        	lon = extras.getDouble("lon");
        }
        
        getDirectionsButton = (Button) this.findViewById(R.id.getDirectionsButton_mapView);
        acceptLocationButton = (Button) this.findViewById(R.id.acceptLocation_mapView);

        mapView = ((SupportMapFragment) getSupportFragmentManager()
        			.findFragmentById(R.id.mapview)).getMap();
        
        // In viewing mode mLocationClient stays null, so onResume and onPause skip connecting and
        // disconnecting.
        if (lat != 0 && lon != 0) {
        	// Viewing a received location
        	mUpdatesRequested = false;
        	
        	getDirectionsButton.setVisibility(View.VISIBLE);
        	getDirectionsButton.setOnClickListener(this);
        	
        	acceptLocationButton.setVisibility(View.GONE);
        	// Passing false places the marker at the received point.
        	updateMap(false);
        
        } else {
        	// Sending an outgoing location
        	
        	mUpdatesRequested = true;
        	mCameraMoved = false;
        	
        	getDirectionsButton.setVisibility(View.GONE);
        	
        	acceptLocationButton.setVisibility(View.VISIBLE);
        	acceptLocationButton.setOnClickListener(this);
        	
        	// Create the LocationRequest object
            mLocationRequest = LocationRequest.create();
            // Use high accuracy
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Set the update interval to 7 seconds
            mLocationRequest.setInterval(UPDATE_INTERVAL);
            // Set the fastest update interval to 1 second
            mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        	// The activity serves as its own connection and failure callback. The client connects
        	// in onResume, not here.
        	mLocationClient = new LocationClient(this, this, this);
        	// The my-location layer draws the device position, which is why updateMap(true) adds
        	// no marker of its own.
        	mapView.setMyLocationEnabled(true);

            // don't start listeners until connected
        	LocationManager checkGPSAvailability = 
        			(LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        	boolean isNetworkEnabled = checkGPSAvailability.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        	boolean isGPSEnabled = checkGPSAvailability.isProviderEnabled(LocationManager.GPS_PROVIDER);
        	// This only shows a message; the client is still created and connected on resume.
        	if (!isGPSEnabled && !isNetworkEnabled) {
        		Toast.makeText(this, 
        				R.string.location_access_disabled_error, Toast.LENGTH_LONG).show();
        	} else {
        		Toast.makeText(this, 
        				R.string.obtaining_location_map_view, Toast.LENGTH_LONG).show();
        	}
        }
	}
	
    /*
     * Called when the Activity is resumed. Connects the location client.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mLocationClient != null) mLocationClient.connect();
    }

    /*
     * Called when the Activity is paused. Stop updates and disconnect.
     */
    @Override
    protected void onPause() {
        // If the client is connected
        if (mLocationClient != null) {
            // Updates can only be removed from a connected client, but disconnect is called in
            // both cases.
            if (mLocationClient.isConnected()) {
                // Stop location updates. This ensures that the location listener gets
                // removed.
                mLocationClient.removeLocationUpdates(this);
            }
            mLocationClient.disconnect();
        }
        super.onPause();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

	/**
	 * Accept returns whatever lat and lon hold. If no fix has arrived yet, that is 0,0.
	 */
	@Override
	public void onClick(View v) {
		Intent result;
		switch (v.getId()) {
			case R.id.getDirectionsButton_mapView:
				IntentsHelper.MapDirections(this, lat, lon);
				break;
			case R.id.acceptLocation_mapView:
				result = new Intent();
				result.putExtra(EXTRA_LATITUDE, lat);
				result.putExtra(EXTRA_LONGITUDE, lon);
				setResult(RESULT_OK, result);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Nothing to do on failure
	}
	
	@Override
	public void onConnected(Bundle dataBundle) {
        // Request location updates using static settings
        if (mUpdatesRequested) {
	        // The last known fix is shown at once, and fresh updates are then requested.
	        // onLocationChanged stops them after the first one.
	        if (mLocationClient.getLastLocation() != null) {
	        	Location mCurrentLocation = mLocationClient.getLastLocation();
	        	lat = mCurrentLocation.getLatitude();
				lon = mCurrentLocation.getLongitude();
				updateMap(true);
	        }
	        mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
	}

	@Override
	public void onDisconnected() {
		// Nothing to do; the client is connected again in onResume
	}

	/**
	 * Works as a one-shot: after the first update the listener is removed, so lat and lon stay
	 * fixed until a later resume reconnects and onConnected requests again. The map's own location
	 * is used in preference to the delivered fix when it is available.
	 */
	@Override
	public void onLocationChanged(Location location) {
		// Prefer the map's own location when it is available
		Location loc = location;
		if (mapView.getMyLocation() != null) {
			loc = mapView.getMyLocation();
		}
		lat = loc.getLatitude();
		lon = loc.getLongitude();
		if (mLocationClient != null) {
			if (mLocationClient.isConnected()) {
				mLocationClient.removeLocationUpdates(this);
			}
		}
		updateMap(true);
	}

	private void updateMap(boolean myLocation) {
		// Clearing first keeps only one marker on the map across repeated calls.
		mapView.clear();
		LatLng coord = new LatLng(lat, lon);
		if (!myLocation) {
			mapView.addMarker(new MarkerOptions()
			.position(coord)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		} 
		// While mCameraMoved is false, each call animates the camera to zoom level 15 centred on
		// the current point.
		if (!mCameraMoved) {
			mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(coord, 15));
		}
	}
	
}
