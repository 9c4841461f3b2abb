// Stand-in for the Google Mobile Ads SDK: no ad is ever served, so the stand-in never calls this listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
