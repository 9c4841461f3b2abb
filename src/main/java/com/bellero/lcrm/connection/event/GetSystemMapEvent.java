package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the states of a country, the cities of a state or the areas of a city.
 */
public class GetSystemMapEvent extends RequestEvent {
	public GetSystemMapEvent(Context context, String smcoid, String smsid, String smcid, String smaid) {
		super(context, "get_system_map", "smcoid", smcoid, "smsid", smsid, "smcid", smcid, "smaid", smaid);
	}

	/**
	 * 1 = states, 2 = cities, 3 = areas: sent with the request and handed back in arg1.
	 */
	public void setInfoType(int type) {
		// setType keeps the level for the reply's arg1, and the pair adds it to the request, so
		// call this before posting.
		setType(type);
		// A second call adds a second "type" pair.
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));
	}
}
