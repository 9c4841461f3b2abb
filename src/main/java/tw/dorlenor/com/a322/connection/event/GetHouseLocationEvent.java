package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for the places a house search can choose from (county, state, city, area with lat/lng).
 */
public class GetHouseLocationEvent extends RequestEvent {
	/**
	 * apid comes before moid. slId goes as sl_id. The places come back as HouseLocationObject
	 * rows.
	 */
	public GetHouseLocationEvent(Context context, String aid, String apid, String moid, String cid, String slId) {
		super(context, "get_house_location", "aid", aid, "apid", apid, "moid", moid, "cid", cid, "sl_id", slId);
	}
}
