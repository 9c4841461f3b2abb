package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.ConnectionEvent;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the houses that match a search: those within range of a point for the map when
 * startCount is null, else a page of the list from startCount.
 */
public class HouseQueryEvent extends ConnectionEvent {
	public HouseQueryEvent(Context context, String aid, String apid, String cid, String moid, String searchData, String county, String state, String city, String area, String lng, String lat, String range, String startCount) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "house_query"));
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("cid", cid));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("search_data", searchData));
		nameValuePairs.add(new BasicNameValuePair("county", county));
		nameValuePairs.add(new BasicNameValuePair("state", state));
		nameValuePairs.add(new BasicNameValuePair("city", city));
		nameValuePairs.add(new BasicNameValuePair("area", area));
		nameValuePairs.add(new BasicNameValuePair("lng", lng));
		nameValuePairs.add(new BasicNameValuePair("lat", lat));
		nameValuePairs.add(new BasicNameValuePair("range", range));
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
