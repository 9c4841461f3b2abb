package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server whether a module's switch is on: type "1" the header, "2" the comments.
 */
public class GetSwitchEvent extends ConnectionEvent {
	public GetSwitchEvent(Context context, String aid, String moid, String apid, String type) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_switch"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("type", type));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
