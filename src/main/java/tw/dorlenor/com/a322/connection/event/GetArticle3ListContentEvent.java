package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for the content cid of a topic (clt_id, cl_id) of an article module.
 */
public class GetArticle3ListContentEvent extends ConnectionEvent {
	public GetArticle3ListContentEvent(Context context, String aid, String moid, String apid, String cid, String clt_id, String cl_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_article3_list_content"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("clt_id", clt_id));
		nameValuePairs.add(new BasicNameValuePair("cl_id", cl_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
