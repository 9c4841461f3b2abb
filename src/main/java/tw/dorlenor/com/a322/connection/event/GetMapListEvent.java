package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the places of a map module.
 */
public class GetMapListEvent extends RequestEvent {
	/**
	 * aid, moid and apid name the module; no cid is sent.
	 */
	public GetMapListEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_map_list", "aid", aid, "moid", moid, "apid", apid);
	}
}
