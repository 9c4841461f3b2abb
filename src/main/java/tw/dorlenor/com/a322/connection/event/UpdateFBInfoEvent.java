/*
 * Builds an update_fb_info request that links this device's wmid to a member's card number, name
 * and photo.
 */
package tw.dorlenor.com.a322.connection.event;

import android.content.Context;

import com.bellero.lcrm.connection.event.RequestEvent;

/**
 * Tells the server which member uses this device.
 */
public class UpdateFBInfoEvent extends RequestEvent {
	public UpdateFBInfoEvent(Context context, String aid, String wmid, String cardNum, String name, String unused1, String unused2, String photo) {
		// unused1 and unused2 are never sent, so only five pairs reach the request.
		super(context, "update_fb_info", "aid", aid, "wmid", wmid, "card_num", cardNum, "name", name, "photo", photo);
	}
}
