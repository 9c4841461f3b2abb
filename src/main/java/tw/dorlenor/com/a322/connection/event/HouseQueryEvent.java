package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for the houses that match a search: those within range of a point for the map when
 * startCount is null, else a page of the list from startCount.
 */
public class HouseQueryEvent extends RequestEvent {
	/**
	 * The order is apid, cid, moid, and lng comes before lat, the reverse of GetHouseListEvent.
	 * All are Strings, so a swap still compiles.
	 */
	public HouseQueryEvent(Context context, String aid, String apid, String cid, String moid, String searchData, String county, String state, String city, String area, String lng, String lat, String range, String startCount) {
		super(context, "house_query", "aid", aid, "apid", apid, "cid", cid, "moid", moid, "search_data", searchData,
				"county", county, "state", state, "city", city, "area", area, "lng", lng, "lat", lat, "range", range,
				"start_count", startCount);
	}
}
