package com.bellero.lcrm;

/**
 * The app's id and the member server's address, set by LCRM.initLCRM.
 */
public class LCRMSession {
	private static String mAID;
	private static String mBaseUrl;

	public static void init(String baseUrl, String aid) {
		mBaseUrl = baseUrl;
		mAID = aid;
	}

	public static String getAID() {
		return mAID;
	}

	/**
	 * baseUrl must end with a slash, because xml.php is appended to it directly.
	 */
	public static String getAPTHost() {
		return mBaseUrl + "xml.php";
	}
}
