/*
 * Builds a get_house_detail request for one house, naming it by ho_id along with the app, page,
 * module and content ids.
 */
package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for one house with its detail rows.
 */
public class GetHouseDetailEvent extends RequestEvent {
	public GetHouseDetailEvent(Context context, String aid, String apid, String moid, String cid, String hoId) {
		super(context, "get_house_detail", "aid", aid, "apid", apid, "moid", moid, "cid", cid, "ho_id", hoId);
	}
}
