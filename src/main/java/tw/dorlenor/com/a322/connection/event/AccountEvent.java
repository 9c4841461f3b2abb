package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the app's settings and layout.
 */
public class AccountEvent extends ConnectionEvent {
	public AccountEvent(Context context, String aid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_account"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
