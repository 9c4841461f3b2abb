package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for a message and its replies (a content's comments when ct_id is null).
 */
public class GetMessageReplyEvent extends RequestEvent {
	/**
	 * ct_id is the value MessageObject.ct_id carries for a message.
	 */
	public GetMessageReplyEvent(Context context, String aid, String moid, String apid, String cid, String ct_id) {
		super(context, "get_message_reply", "aid", aid, "moid", moid, "apid", apid, "cid", cid, "ct_id", ct_id);
	}
}
