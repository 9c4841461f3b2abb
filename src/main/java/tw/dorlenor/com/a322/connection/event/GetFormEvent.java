package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the fields of a form module.
 */
public class GetFormEvent extends RequestEvent {
	/**
	 * aid, moid and apid name the module; no cid is sent.
	 */
	public GetFormEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_form", "aid", aid, "moid", moid, "apid", apid);
	}
}
