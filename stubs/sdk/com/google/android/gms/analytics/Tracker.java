// Stand-in for Google Analytics: a tracker that keeps the values and hits it is given.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
	private final Map<String, String> values = new HashMap<String, String>();
	private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	public void set(String key, String value) {
		values.put(key, value);
	}

	/** Keeps the hit together with the values set on the tracker when it was sent. */
	public void send(Map<String, String> hit) {
		Map<String, String> sent = new HashMap<String, String>(values);
		sent.putAll(hit);
		sentHits.add(sent);
	}
}
