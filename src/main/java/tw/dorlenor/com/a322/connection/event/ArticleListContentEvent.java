package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the content cid of an article list module.
 */
public class ArticleListContentEvent extends RequestEvent {
	/**
	 * This is the same get_module_content request as ArticleContentEvent, without clt_id.
	 */
	public ArticleListContentEvent(Context context, String aid, String moid, String apid, String cid) {
		super(context, "get_module_content", "aid", aid, "moid", moid, "apid", apid, "cid", cid);
	}
}
