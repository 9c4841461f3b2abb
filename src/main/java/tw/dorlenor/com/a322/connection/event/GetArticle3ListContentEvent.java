package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server for the content cid of a topic (clt_id, cl_id) of an article module.
 */
public class GetArticle3ListContentEvent extends RequestEvent {
	/**
	 * These are the keys of ArticleContentEvent plus cl_id, under a request of its own.
	 */
	public GetArticle3ListContentEvent(Context context, String aid, String moid, String apid, String cid, String clt_id, String cl_id) {
		super(context, "get_article3_list_content", "aid", aid, "moid", moid, "apid", apid, "cid", cid,
				"clt_id", clt_id, "cl_id", cl_id);
	}
}
