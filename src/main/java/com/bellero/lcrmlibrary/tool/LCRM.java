/*
 * Records the server address and app id in LCRMSession for later requests.
 */
package com.bellero.lcrmlibrary.tool;

import android.content.Context;

import com.bellero.lcrm.LCRMSession;

public class LCRM {
	public static void initLCRM(Context context, String baseUrl, String aid) {
		LCRMSession.init(baseUrl, aid);
	}
}
