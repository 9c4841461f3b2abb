package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks for the app's settings and layout.
 */
public class AccountEvent extends RequestEvent {
	/**
	 * Sends only aid, under the request get_account.
	 */
	public AccountEvent(Context context, String aid) {
		super(context, "get_account", "aid", aid);
	}
}
