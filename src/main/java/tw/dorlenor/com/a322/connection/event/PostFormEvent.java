package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts the answers of a form module, each as "field_" + its field's id.
 */
public class PostFormEvent extends ConnectionEvent {
	public PostFormEvent(Context context, String aid, String moid, String apid, Map<String, String> answers) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "post_form"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		for (Map.Entry<String, String> answer : answers.entrySet())
			nameValuePairs.add(new BasicNameValuePair("field_" + answer.getKey(), answer.getValue()));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
