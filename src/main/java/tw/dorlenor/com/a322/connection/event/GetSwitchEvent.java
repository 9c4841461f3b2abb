package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server whether a module's switch is on: type "1" the header, "2" the comments.
 */
public class GetSwitchEvent extends RequestEvent {
	/**
	 * type goes as given, so it must already be the String "1" or "2".
	 */
	public GetSwitchEvent(Context context, String aid, String moid, String apid, String type) {
		super(context, "get_switch", "aid", aid, "moid", moid, "apid", apid, "type", type);
	}
}
