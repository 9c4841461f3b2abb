package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server what a pushed message points at (a question or an order).
 */
public class BranchNotificationEvent extends ConnectionEvent {
	public BranchNotificationEvent(Context context, String cspm_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_content_send_push_message"));
		nameValuePairs.add(new BasicNameValuePair("cspm_id", cspm_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
