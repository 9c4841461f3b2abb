package com.bellero.lcrm.connection.event;

import android.content.Context;

import org.apache.http.message.BasicNameValuePair;

/**
 * Signs a member in with an account and a password.
 */
public class LoginEvent extends ConnectionEvent {
	public LoginEvent(Context context, String account, String password) {
		mContext = context;
		nameValuePairs.add(new BasicNameValuePair("order", "login"));
		nameValuePairs.add(new BasicNameValuePair("account", account));
		nameValuePairs.add(new BasicNameValuePair("password", password));
	}

	@Override
	public void post() {
		sendResult(httpPost(mContext, nameValuePairs));
	}

	@Override
	public void exchangePost() {
	}
}
