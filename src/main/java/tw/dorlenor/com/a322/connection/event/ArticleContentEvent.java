package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for an article module's content.
 */
public class ArticleContentEvent extends ConnectionEvent {
	public ArticleContentEvent(Context context, String aid, String moid, String apid, String cid, String clt_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_module_content"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("clt_id", clt_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
