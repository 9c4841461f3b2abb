package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for this device's id on the server.
 */
public class GetWMIDEvent extends ConnectionEvent {
	public GetWMIDEvent(Context context, String aid, String imei) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_wmid_info"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("imei", imei));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
