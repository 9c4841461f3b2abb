package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Asks whether the app asks for a verification code.
 */
public class GetVerifyDataEvent extends RequestEvent {
	/**
	 * Only aid is sent.
	 */
	public GetVerifyDataEvent(Context context, String aid) {
		super(context, "vertify", "aid", aid);
	}
}
