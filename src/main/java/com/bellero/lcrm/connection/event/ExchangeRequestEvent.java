package com.bellero.lcrm.connection.event;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.object.ExchangeDataObject;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a reward to be sent to the member; submitted with addExchangeAction.
 */
public class ExchangeRequestEvent extends ConnectionEvent {
	public ExchangeRequestEvent(Context context, String card_num, String category, String productNum, ExchangeDataObject data) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "exchange_request"));
		nameValuePairs.add(new BasicNameValuePair("card_num", card_num));
		nameValuePairs.add(new BasicNameValuePair("category", category));
		nameValuePairs.add(new BasicNameValuePair("product_num", productNum));
		nameValuePairs.add(new BasicNameValuePair("name", data.accountName));
		nameValuePairs.add(new BasicNameValuePair("email", data.Email));
		nameValuePairs.add(new BasicNameValuePair("phone", data.Phone));
		nameValuePairs.add(new BasicNameValuePair("address", data.Adderss));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
		apiURL = LCRMSession.getAPTHost();
		sendResult(exchangeHttpPost(mContext, nameValuePairs));
	}
}
