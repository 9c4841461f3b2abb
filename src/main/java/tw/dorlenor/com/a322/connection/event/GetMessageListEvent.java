package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the messages of a message board module.
 */
public class GetMessageListEvent extends RequestEvent {
	/**
	 * aid, moid and apid name the module; no cid is sent.
	 */
	public GetMessageListEvent(Context context, String aid, String moid, String apid) {
		super(context, "get_message_list", "aid", aid, "moid", moid, "apid", apid);
	}
}
