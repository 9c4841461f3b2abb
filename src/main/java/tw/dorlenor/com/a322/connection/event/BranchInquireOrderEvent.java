package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for a member's order.
 */
public class BranchInquireOrderEvent extends ConnectionEvent {
	public BranchInquireOrderEvent(Context context, String aid, String oid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_branch_order"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("oid", oid));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
