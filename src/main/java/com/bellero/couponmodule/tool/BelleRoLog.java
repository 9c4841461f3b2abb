/*
 * Writes debug and error messages to the Android log under one fixed tag.
 */
package com.bellero.couponmodule.tool;

import android.util.Log;

public class BelleRoLog {
	private static final String TAG = "couponmodule";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
