package com.bellero.lcrm.connection.event;

import android.content.Context;

/**
 * Asks for a module's member fields with the member's current values.
 */
public class GetMemberEditField extends RequestEvent {
	/**
	 * All four values are posted as given, after the order get_member_edit_field.
	 */
	public GetMemberEditField(Context context, String moid, String apid, String m_id, String type) {
		super(context, "get_member_edit_field", "moid", moid, "apid", apid, "m_id", m_id, "type", type);
	}
}
