package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * A request posted to the session host: the order, then the given names and values in turn.
 */
public class RequestEvent extends ConnectionEvent {
	public RequestEvent(Context context, String order, String... namesAndValues) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", order));
		// Each value pairs with the name before it. An odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2)
			nameValuePairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	/**
	 * Does nothing here; ExchangeRequestEvent overrides it.
	 */
	@Override
	public void exchangePost() {
	}
}
