package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Sends the verification code the user typed.
 */
public class VerifyEvent extends RequestEvent {
	/**
	 * The code goes as given; nothing here trims or checks it.
	 */
	public VerifyEvent(Context context, String aid, String code) {
		super(context, "verify", "aid", aid, "code", code);
	}
}
