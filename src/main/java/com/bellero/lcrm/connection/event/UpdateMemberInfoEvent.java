package com.bellero.lcrm.connection.event;

import android.content.Context;

/**
 * Saves the member's field values (keys and URL-encoded values each comma-joined, in the same order),
 * address and new password (empty to keep the old one).
 */
public class UpdateMemberInfoEvent extends RequestEvent {
	public UpdateMemberInfoEvent(Context context, String keys, String fieldData, String moid, String apid, String email, String m_id, String type, String smcoid, String smsid, String smcid, String smaid, String password) {
		// Every argument is posted, in this fixed order, including empty ones such as a kept
		// password or an unset area.
		super(context, "update_member_info", "keys", keys, "field_data", fieldData, "moid", moid, "apid", apid,
				"email", email, "m_id", m_id, "type", type, "smcoid", smcoid, "smsid", smsid, "smcid", smcid,
				"smaid", smaid, "password", password);
	}
}
