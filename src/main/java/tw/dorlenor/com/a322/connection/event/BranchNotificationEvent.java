package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks the server what a pushed message points at (a question or an order).
 */
public class BranchNotificationEvent extends RequestEvent {
	/**
	 * Unlike the other requests, no aid is sent, only cspm_id.
	 */
	public BranchNotificationEvent(Context context, String cspm_id) {
		super(context, "get_content_send_push_message", "cspm_id", cspm_id);
	}
}
