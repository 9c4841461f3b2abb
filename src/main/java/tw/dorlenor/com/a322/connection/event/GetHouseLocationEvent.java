package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the places a house search can choose from (county, state, city, area with lat/lng).
 */
public class GetHouseLocationEvent extends ConnectionEvent {
	public GetHouseLocationEvent(Context context, String aid, String apid, String moid, String cid, String slId) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_house_location"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("sl_id", slId));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
