package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for one house with its detail rows.
 */
public class GetHouseDetailEvent extends ConnectionEvent {
	public GetHouseDetailEvent(Context context, String aid, String apid, String moid, String cid, String hoId) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_house_detail"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("ho_id", hoId));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
