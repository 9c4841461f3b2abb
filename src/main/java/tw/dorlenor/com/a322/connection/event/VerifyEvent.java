package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Sends the verification code the user typed.
 */
public class VerifyEvent extends ConnectionEvent {
	public VerifyEvent(Context context, String aid, String code) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "verify"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("code", code));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
