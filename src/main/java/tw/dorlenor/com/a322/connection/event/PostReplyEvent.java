package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Posts a member's reply to a message (a comment on the content when ct_id is null).
 */
public class PostReplyEvent extends RequestEvent {
	/**
	 * These are the keys of PostMessageEvent plus ct_id after cid.
	 */
	public PostReplyEvent(Context context, String aid, String moid, String apid, String cid, String ct_id, String card_num, String name, String content) {
		super(context, "post_reply", "aid", aid, "moid", moid, "apid", apid, "cid", cid, "ct_id", ct_id,
				"card_num", card_num, "name", name, "content", content);
	}
}
