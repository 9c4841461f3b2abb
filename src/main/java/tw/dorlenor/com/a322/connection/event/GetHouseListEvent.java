package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the houses of a module: kind 2 those within range of a point for the map, kind 1 a
 * page of the list from startCount.
 */
public class GetHouseListEvent extends ConnectionEvent {
	public GetHouseListEvent(Context context, String aid, String apid, String moid, String lat, String lng, String range, String kind, String startCount) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_house_list"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("lng", lng));
		nameValuePairs.add(new BasicNameValuePair("range", range));
		nameValuePairs.add(new BasicNameValuePair("kind", kind));
		nameValuePairs.add(new BasicNameValuePair("start_count", startCount));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
