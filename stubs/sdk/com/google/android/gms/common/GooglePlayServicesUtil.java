// Stand-in for Google Play services: the stand-in SDKs are always present, so the check always succeeds.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
