/*
 * Stand-in for Google Maps Android API's SupportMapFragment, which no registry reachable here
 * serves. Written from the app's calls only: the map_view layout declares it (id mapview) and
 * MapActivity calls getMap(). There is no map renderer: the fragment shows a plain view, and its
 * GoogleMap keeps markers and camera position.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	/** The fragment's map, made on first use once the fragment is attached. */
	public GoogleMap getMap() {
		if (mMap == null) {
			mMap = new GoogleMap(getActivity());
		}
		return mMap;
	}
}
