package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts a member's reply to a message (a comment on the content when ct_id is null).
 */
public class PostReplyEvent extends ConnectionEvent {
	public PostReplyEvent(Context context, String aid, String moid, String apid, String cid, String ct_id, String card_num, String name, String content) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "post_reply"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("ct_id", ct_id));
		nameValuePairs.add(new BasicNameValuePair("card_num", card_num));
		nameValuePairs.add(new BasicNameValuePair("name", name));
		nameValuePairs.add(new BasicNameValuePair("content", content));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
