package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Tells the server this device's push registration id.
 */
public class UpdateGCMIDEvent extends RequestEvent {
	/**
	 * regId goes as reg_id.
	 */
	public UpdateGCMIDEvent(Context context, String aid, String regId) {
		super(context, "update_gcm_id", "aid", aid, "reg_id", regId);
	}
}
