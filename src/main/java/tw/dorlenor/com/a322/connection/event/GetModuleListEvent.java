package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the modules of the main menu.
 */
public class GetModuleListEvent extends ConnectionEvent {
	public GetModuleListEvent(Context context, String aid, String pid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_module_list"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("pid", pid));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
