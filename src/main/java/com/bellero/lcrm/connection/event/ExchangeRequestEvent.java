package com.bellero.lcrm.connection.event;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;
import com.bellero.lcrm.object.ExchangeDataObject;
import com.bellero.lcrm.object.MapObject;

/**
 * Asks for a reward to be sent to the member at the picked city and area; submitted with addExchangeAction.
 */
public class ExchangeRequestEvent extends RequestEvent {
	/**
	 * data and local must not be null. Their fields go out under the server's names, for example
	 * Adderss as "address" and the four map ids as they are.
	 */
	public ExchangeRequestEvent(Context context, String card_num, String category, String productNum, ExchangeDataObject data, MapObject local) {
		super(context, "exchange_request", "card_num", card_num, "category", category, "product_num", productNum,
				"name", data.accountName, "email", data.Email, "phone", data.Phone, "address", data.Adderss,
				"smcoid", local.smcoid, "smsid", local.smsid, "smcid", local.smcid, "smaid", local.smaid);
	}

	@Override
	public void exchangePost() {
		// The host is read when the request is posted, not when it is built, so it follows the
		// current LCRMSession values.
		apiURL = LCRMSession.getAPTHost();
		sendResult(exchangeHttpPost(mContext, nameValuePairs));
	}
}
