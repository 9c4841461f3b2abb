package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the states of a country, the cities of a state or the areas of a city.
 */
public class GetSystemMapEvent extends ConnectionEvent {
	public GetSystemMapEvent(Context context, String smcoid, String smsid, String smcid, String smaid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_system_map"));
		nameValuePairs.add(new BasicNameValuePair("smcoid", smcoid));
		nameValuePairs.add(new BasicNameValuePair("smsid", smsid));
		nameValuePairs.add(new BasicNameValuePair("smcid", smcid));
		nameValuePairs.add(new BasicNameValuePair("smaid", smaid));
	}

	/**
	 * 1 = states, 2 = cities, 3 = areas: sent with the request and handed back in arg1.
	 */
	public void setInfoType(int type) {
		setType(type);
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(type)));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
