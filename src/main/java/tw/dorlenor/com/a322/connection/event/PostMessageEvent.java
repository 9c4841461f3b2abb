/*
 * Builds a post_message request that carries the board's ids, the member's card number and name,
 * and the message text.
 */
package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Posts a member's message to a message board module.
 */
public class PostMessageEvent extends RequestEvent {
	public PostMessageEvent(Context context, String aid, String moid, String apid, String cid, String card_num, String name, String content) {
		// Replies go through PostReplyEvent instead, which adds ct_id to the same pairs.
		super(context, "post_message", "aid", aid, "moid", moid, "apid", apid, "cid", cid, "card_num", card_num,
				"name", name, "content", content);
	}
}
