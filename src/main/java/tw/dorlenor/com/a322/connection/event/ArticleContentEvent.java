/*
 * Builds a get_module_content request for one article module's content, passing RequestEvent
 * alternating names and values.
 */
package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for an article module's content.
 */
public class ArticleContentEvent extends RequestEvent {
	public ArticleContentEvent(Context context, String aid, String moid, String apid, String cid, String clt_id) {
		// Adds clt_id to the pairs that ArticleListContentEvent sends.
		super(context, "get_module_content", "aid", aid, "moid", moid, "apid", apid, "cid", cid, "clt_id", clt_id);
	}
}
