package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for a member's question to a branch and its answer.
 */
public class BranchMyQuestionEvent extends ConnectionEvent {
	public BranchMyQuestionEvent(Context context, String aid, String cpq_id) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_branch_question"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("cpq_id", cpq_id));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
