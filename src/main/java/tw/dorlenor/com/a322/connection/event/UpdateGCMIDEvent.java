package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the server this device's push registration id.
 */
public class UpdateGCMIDEvent extends ConnectionEvent {
	public UpdateGCMIDEvent(Context context, String aid, String regId) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "update_gcm_id"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("reg_id", regId));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
