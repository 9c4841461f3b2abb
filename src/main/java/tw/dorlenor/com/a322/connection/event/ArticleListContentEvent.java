package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for the content cid of an article list module.
 */
public class ArticleListContentEvent extends ConnectionEvent {
	public ArticleListContentEvent(Context context, String aid, String moid, String apid, String cid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_module_content"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
