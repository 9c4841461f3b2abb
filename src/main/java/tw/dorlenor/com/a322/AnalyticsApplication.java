/*
 * Creates the tracker on first request and hands the same one to every later caller.
 */
package tw.dorlenor.com.a322;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: gives the screens one analytics tracker.
 */
public class AnalyticsApplication extends MultiDex {
	private Tracker mTracker;

	/**
	 * Synchronized so two threads asking at once cannot each build a tracker.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(R.string.ga_trackingId);
		}
		return mTracker;
	}
}
