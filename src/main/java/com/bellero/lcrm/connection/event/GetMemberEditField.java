package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a module's member fields with the member's current values.
 */
public class GetMemberEditField extends ConnectionEvent {
	public GetMemberEditField(Context context, String moid, String apid, String m_id, String type) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "get_member_edit_field"));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("type", type));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
