package com.garbera.tcp;

import android.util.Log;

/**
 * Log lines of the big-screen connection, under one tag.
 */
public class DebugLog {
	private static final String TAG = "MichTcp";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
