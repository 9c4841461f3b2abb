package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for the houses of a module: kind 2 those within range of a point for the map, kind 1 a
 * page of the list from startCount.
 */
public class GetHouseListEvent extends RequestEvent {
	/**
	 * Parameters run apid before moid and lat before lng. All are Strings, so a swap still
	 * compiles. startCount goes as start_count.
	 */
	public GetHouseListEvent(Context context, String aid, String apid, String moid, String lat, String lng, String range, String kind, String startCount) {
		super(context, "get_house_list", "aid", aid, "apid", apid, "moid", moid, "lat", lat, "lng", lng,
				"range", range, "kind", kind, "start_count", startCount);
	}
}
