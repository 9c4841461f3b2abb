// Stand-in for the Google Maps SDK: a marker on the in-memory map, at the position of its options.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final LatLng position;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		position = options.getPosition();
	}

	public LatLng getPosition() {
		return position;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}
}
