package com.bellero.lcrm.connection.event;

import android.content.Context;

/**
 * Signs a member in with an account and a password.
 */
public class LoginEvent extends RequestEvent {
	/**
	 * The password is posted as entered, alongside the account.
	 */
	public LoginEvent(Context context, String account, String password) {
		super(context, "login", "account", account, "password", password);
	}
}
