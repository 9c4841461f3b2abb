package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks whether the app asks for a verification code.
 */
public class GetVerifyDataEvent extends ConnectionEvent {
	public GetVerifyDataEvent(Context context, String aid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "vertify"));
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
