package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for one goods item of a branch.
 */
public class BranchGoodsInfoEvent extends ConnectionEvent {
	public BranchGoodsInfoEvent(Context context, String aid, String cid, String cps_id, String sg_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_branch_goods_info"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("cps_id", cps_id));
		nameValuePairs.add(new BasicNameValuePair("sg_id", sg_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
