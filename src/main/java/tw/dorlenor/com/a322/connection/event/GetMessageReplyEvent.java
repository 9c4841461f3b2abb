package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for a message and its replies (a content's comments when ct_id is null).
 */
public class GetMessageReplyEvent extends ConnectionEvent {
	public GetMessageReplyEvent(Context context, String aid, String moid, String apid, String cid, String ct_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_message_reply"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("ct_id", ct_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
