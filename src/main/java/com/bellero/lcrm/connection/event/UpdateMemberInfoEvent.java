package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Saves the member's field values (keys and values each comma-joined, in the same order) and address.
 */
public class UpdateMemberInfoEvent extends ConnectionEvent {
	public UpdateMemberInfoEvent(Context context, String keys, String fieldData, String moid, String apid, String email, String m_id, String type, String smcoid, String smsid, String smcid, String smaid) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "update_member_info"));
		nameValuePairs.add(new BasicNameValuePair("keys", keys));
		nameValuePairs.add(new BasicNameValuePair("field_data", fieldData));
		nameValuePairs.add(new BasicNameValuePair("moid", moid));
		nameValuePairs.add(new BasicNameValuePair("apid", apid));
		nameValuePairs.add(new BasicNameValuePair("email", email));
		nameValuePairs.add(new BasicNameValuePair("m_id", m_id));
		nameValuePairs.add(new BasicNameValuePair("type", type));
		nameValuePairs.add(new BasicNameValuePair("smcoid", smcoid));
		nameValuePairs.add(new BasicNameValuePair("smsid", smsid));
		nameValuePairs.add(new BasicNameValuePair("smcid", smcid));
		nameValuePairs.add(new BasicNameValuePair("smaid", smaid));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
