// Stand-in for the Google Maps SDK: the visible region around the camera target, 360/2^zoom degrees wide and high.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
	private final CameraPosition camera;

	Projection(CameraPosition camera) {
		this.camera = camera;
	}

	public VisibleRegion getVisibleRegion() {
		// Ignores view size and Mercator stretch; zoom 2 gives plus or minus 45 degrees.
		double half = 180.0 / Math.pow(2, camera.zoom);
		double lat = camera.target.latitude;
		double lng = camera.target.longitude;
		return new VisibleRegion(new LatLng(lat - half, lng - half), new LatLng(lat - half, lng + half),
				new LatLng(lat + half, lng - half), new LatLng(lat + half, lng + half));
	}
}
