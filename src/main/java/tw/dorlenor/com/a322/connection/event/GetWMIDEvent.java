package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for this device's id on the server.
 */
public class GetWMIDEvent extends RequestEvent {
	/**
	 * imei is the only key besides aid.
	 */
	public GetWMIDEvent(Context context, String aid, String imei) {
		super(context, "get_wmid_info", "aid", aid, "imei", imei);
	}
}
