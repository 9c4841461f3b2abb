package com.bellero.lcrm.tool;

public class Utility {
	private static final String API_KEY = "lcrm-android";

	/**
	 * The auth_id sent with the member server's requests.
	 */
	public static String getAPIKey() {
		return API_KEY;
	}
}
