// Stand-in for the Google Maps SDK: the map's UI switches.
package com.google.android.gms.maps;

public class UiSettings {
	private boolean myLocationButtonEnabled = true;

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}
}
