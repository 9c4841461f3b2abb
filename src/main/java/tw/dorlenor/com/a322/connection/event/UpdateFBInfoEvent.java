package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Tells the server which member uses this device.
 */
public class UpdateFBInfoEvent extends ConnectionEvent {
	public UpdateFBInfoEvent(Context context, String aid, String wmid, String cardNum, String name, String unused1, String unused2, String photo) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "update_fb_info"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("wmid", wmid));
		nameValuePairs.add(new BasicNameValuePair("card_num", cardNum));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("photo", photo));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
